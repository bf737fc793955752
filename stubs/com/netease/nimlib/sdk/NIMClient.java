/*
 * Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.NIMClient): gives one instance of each service class,
 * kept for the life of the process, as the SDK's services are.
 */
package com.netease.nimlib.sdk;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                // Builds the service with its public no-argument constructor, whereas the SDK
                // hands out service interfaces.
                service = clazz.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(clazz.getName(), e);
            }
            services.put(clazz, service);
        }
        return clazz.cast(service);
    }
}
