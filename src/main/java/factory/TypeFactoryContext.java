package factory;

import meta.Classifier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The classifiers known to a type factory, looked up by name.
 */
public final class TypeFactoryContext {
    private final Map<String, Classifier<Object>> classifiers = new HashMap<>();

    public TypeFactoryContext(List<Classifier<Object>> classifiers) {
        for (Classifier<Object> classifier : classifiers) {
            this.classifiers.put(classifier.getName(), classifier);
        }
    }

    /**
     * Null when no classifier has that name.
     */
    public Classifier<Object> resolve(String name) {
        return classifiers.get(name);
    }
}
