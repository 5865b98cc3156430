/*
 * Generic mutable triple of three public fields with value-based equals and hashCode, so it can be
 * compared or used as a key.
 */
package cn.welviren.customer.bean;

import java.util.Objects;

/**
 * 简易的3参数对象封装
 */
public class SimpleThreePBean<A, B, C> {

    public A first;
    public B second;
    public C third;

    public SimpleThreePBean() {
    }

    public SimpleThreePBean(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * XOR of the component hashes, with null counting as 0; order is lost, so ("a","b",null) and
     * ("b","a",null) get the same hash.
     */
    @Override
    public int hashCode() {
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode()) ^ (third == null ? 0 : third.hashCode());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof on the raw type means the type parameters are never compared; only the
        // component values decide equality.
        if (!(o instanceof SimpleThreePBean)) return false;
        SimpleThreePBean<?, ?, ?> p = (SimpleThreePBean<?, ?, ?>) o;
        return Objects.equals(first, p.first) && Objects.equals(second, p.second) && Objects.equals(third, p.third);
    }

    public static <A, B, C> SimpleThreePBean<A, B, C> create(A a, B b, C c) {
        return new SimpleThreePBean<>(a, b, c);
    }
}
