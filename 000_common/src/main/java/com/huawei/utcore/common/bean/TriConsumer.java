package com.huawei.utcore.common.bean;

/**
 * 三参数的Consumer
 *
 * @param <A> first argument type
 * @param <B> second argument type
 * @param <C> third argument type
 */
@FunctionalInterface
public interface TriConsumer<A, B, C> {
    void accept(A a, B b, C c);
}
