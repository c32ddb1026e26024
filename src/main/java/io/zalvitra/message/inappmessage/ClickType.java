package io.zalvitra.message.inappmessage;

/**
 * Reported by name as the click type of an in-app message click.
 */
public enum ClickType {
    /**
     * Lower case because the name is sent as is, as in clickType banner.
     */
    banner,
    close
}
