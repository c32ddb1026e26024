/*
 * On creation, builds one goods item and reports three events through the SDK singleton, each
 * tagged with its own screen id: a screen view, a view of that item, and a cart that holds only
 * that item.
 */
package io.zalvitra.example;

import android.app.Activity;
import android.os.Bundle;

import io.zalvitra.message.Zalvitra;
import io.zalvitra.message.models.Goods;

import java.util.Collections;

/**
 * A shop screen that reports what its user does.
 */
public class ExampleActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Goods boots = Goods.builder().goodsNm("Boots").goodsCd("G1").goodsImg("http://127.0.0.1/boots.png")
                .goodsPrc(1500L).goodsCnt(1).build();
        Zalvitra sdk = Zalvitra.getInstance();
        sdk.setScreenData(this, "main");
        sdk.setViewGoods(this, boots, "detail");
        sdk.setShoppingCart(this, Collections.singletonList(boots), "cart");
    }
}
