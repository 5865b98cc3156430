// Stand-in for the router SDK's service registry (com.sankuai.waimai.router.service.ServiceLoader):
// implementations registered per interface by the generated ServiceInit_* classes, which
// generated.ServiceLoaderInit runs on first use.
package com.sankuai.waimai.router.service;

import com.sankuai.waimai.router.generated.ServiceLoaderInit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ServiceLoader {

    private static final Map<Class<?>, Map<String, Class<?>>> services = new HashMap<>();
    private static final Map<Class<?>, Object> singletons = new HashMap<>();
    private static boolean initDone;

    private ServiceLoader() {
    }

    /** Registers implementation under key for the interface; a key registered twice keeps the later one. */
    public static synchronized void put(Class<?> interfaceClass, String key, Class<?> implementClass, boolean singleton) {
        Map<String, Class<?>> impls = services.get(interfaceClass);
        if (impls == null) {
            impls = new LinkedHashMap<>();
            services.put(interfaceClass, impls);
        }
        impls.put(key, implementClass);
        if (singleton) singletons.put(implementClass, null);
    }

    /** One instance of every implementation registered for the interface, in registration order. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> List<T> getAll(Class<T> interfaceClass) {
        if (!initDone) {
            initDone = true;
            ServiceLoaderInit.init();
        }
        List<T> result = new ArrayList<>();
        Map<String, Class<?>> impls = services.get(interfaceClass);
        if (impls == null) return result;
        for (Class<?> impl : impls.values()) {
            try {
                Object instance = singletons.get(impl);
                if (instance == null) {
                    instance = impl.getDeclaredConstructor().newInstance();
                    if (singletons.containsKey(impl)) singletons.put(impl, instance);
                }
                result.add((T) instance);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + impl.getName(), e);
            }
        }
        return result;
    }
}
