/*
 * Callable adapter that returns the ProductSetting's computeValue result on each call.
 */
package app.core;

import java.util.concurrent.Callable;

final class ResultCallable implements Callable {
    private ProductSetting source;

    ResultCallable(ProductSetting setting) {
        source = setting;
    }

    @Override
    public final Object call() {
        return source.computeValue();
    }
}
