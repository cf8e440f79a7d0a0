/*
 * Builds immutable Type values from TypeArgument trees, resolving each classifier name through a
 * TypeFactoryContext. createSimpleType resolves the outer classifier, builds its arguments
 * recursively with createTypeArguments, and hands both to createTypeWithArguments. That method
 * checks the counts and turns star projections into null entries. In strict mode an unknown nested
 * classifier throws; in lenient mode it becomes a star.
 */
package app.types;

import factory.TypeFactoryContext;
import meta.Classifier;
import meta.TypeArgument;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The one Type implementation, and the factories TypeFactoryKt forwards to. Printed as it would
 * be written, for example "Map<String, *>".
 */
final class TypeImpl<T> implements Type<T> {
    private final Classifier<T> classifier;
    private final List<Type<Object>> arguments;

    private TypeImpl(Classifier<T> classifier, List<Type<Object>> arguments) {
        this.classifier = classifier;
        // The wrapper blocks changes through getArguments but views the list passed in. Every
        // factory here passes a freshly built list.
        this.arguments = Collections.unmodifiableList(arguments);
    }

    @Override
    public Classifier<T> getClassifier() {
        return classifier;
    }

    @Override
    public List<Type<Object>> getArguments() {
        return arguments;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(classifier.getName());
        if (!arguments.isEmpty()) {
            sb.append('<');
            for (int i = 0; i < arguments.size(); i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                Type<Object> argument = arguments.get(i);
                sb.append(argument == null ? "*" : argument.toString());
            }
            sb.append('>');
        }
        return sb.toString();
    }

    static <T> Type<T> createTypeOf(Classifier<T> classifier) {
        return new TypeImpl<>(classifier, new ArrayList<>());
    }

    /**
     * Where a type argument is a star projection the argument type at its index is ignored.
     */
    static Type<? extends Object> createTypeWithArguments(Classifier<Object> classifier, List<? extends TypeArgument> typeArguments, List<? extends Type<Object>> argumentTypes) {
        int count = classifier.getTypeParameterCount();
        // Both lists must match the classifier's parameter count. For example, Map with 2
        // parameters given one argument and one type fails with "Map takes 2 type arguments, got 1
        // and 1 types".
        if (typeArguments.size() != count || argumentTypes.size() != count) {
            throw new IllegalArgumentException(classifier.getName() + " takes " + count + " type arguments, got "
                    + typeArguments.size() + " and " + argumentTypes.size() + " types");
        }
        List<Type<Object>> arguments = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            arguments.add(typeArguments.get(i).isStarProjection() ? null : argumentTypes.get(i));
        }
        return new TypeImpl<>(classifier, arguments);
    }

    static Type<Object> createSimpleType(TypeFactoryContext context, TypeArgument typeArgument) {
        // This entry point is strict, so any unknown classifier anywhere in the tree throws
        // IllegalArgumentException.
        return createSimpleType(context, typeArgument, true);
    }

    static Type<Object> createStarProjectedType(TypeFactoryContext context, TypeArgument typeArgument) {
        Classifier<Object> classifier = resolve(context, typeArgument);
        // Every parameter is a star: a classifier with 2 parameters gets [null, null] and prints
        // as "Name<*, *>".
        return new TypeImpl<>(classifier, new ArrayList<>(Collections.nCopies(classifier.getTypeParameterCount(), null)));
    }

    /**
     * A star projection stays a star (null). An argument whose classifier is unknown is refused
     * when strict, and becomes a star otherwise.
     */
    static List<Type<Object>> createTypeArguments(TypeFactoryContext context, List<? extends TypeArgument> typeArguments, boolean strict) {
        List<Type<Object>> types = new ArrayList<>();
        for (TypeArgument typeArgument : typeArguments) {
            if (typeArgument.isStarProjection()
                    || (!strict && context.resolve(typeArgument.getClassifierName()) == null)) {
                types.add(null);
            } else {
                types.add(createSimpleType(context, typeArgument, strict));
            }
        }
        return types;
    }

    @SuppressWarnings("unchecked")
    private static Type<Object> createSimpleType(TypeFactoryContext context, TypeArgument typeArgument, boolean strict) {
        Classifier<Object> classifier = resolve(context, typeArgument);
        List<Type<Object>> argumentTypes = createTypeArguments(context, typeArgument.getArguments(), strict);
        return (Type<Object>) createTypeWithArguments(classifier, typeArgument.getArguments(), argumentTypes);
    }

    private static Classifier<Object> resolve(TypeFactoryContext context, TypeArgument typeArgument) {
        Classifier<Object> classifier = context.resolve(typeArgument.getClassifierName());
        if (classifier == null) {
            throw new IllegalArgumentException("Unknown classifier: " + typeArgument.getClassifierName());
        }
        return classifier;
    }
}
