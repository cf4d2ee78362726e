// Stand-in for the XMLC runtime.
package org.enhydra.xml.xmlc.dom;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.enhydra.xml.xmlc.XMLCRuntimeException;

/**
 * Hands out one shared instance of each DOM factory class.
 */
public final class XMLCDomFactoryCache {

    private static final Map<Class<?>, XMLCDomFactory> FACTORIES = new ConcurrentHashMap<>();

    private XMLCDomFactoryCache() {
    }

    /**
     * @param factoryClass the factory class, which needs a public no-argument constructor
     * @return the one instance of that class, created on first request
     * @throws XMLCRuntimeException if the class cannot be instantiated
     */
    public static XMLCDomFactory getFactory(Class<? extends XMLCDomFactory> factoryClass) {
        return FACTORIES.computeIfAbsent(factoryClass, cls -> {
            try {
                return (XMLCDomFactory) cls.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new XMLCRuntimeException("Cannot create DOM factory " + cls.getName(), e);
            }
        });
    }
}
