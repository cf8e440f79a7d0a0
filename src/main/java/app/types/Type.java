package app.types;

import meta.Classifier;

import java.util.List;

/**
 * A classifier applied to its argument types. A null argument stands for a star projection.
 */
public interface Type<T> {
    Classifier<T> getClassifier();

    List<Type<Object>> getArguments();
}
