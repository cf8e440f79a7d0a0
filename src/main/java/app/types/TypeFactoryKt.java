/*
 * Offers static entry points for building Type values, and each of its five methods forwards its
 * arguments unchanged to the TypeImpl method of the same name and returns that result. It keeps no
 * state of its own, so the methods can be called in any order. Callers reach these factories
 * without referring to TypeImpl directly.
 */
package app.types;

import factory.TypeFactoryContext;
import meta.Classifier;
import meta.TypeArgument;

import java.util.List;

public final class TypeFactoryKt {
    public static final Type<? extends Object> createTypeWithArguments(Classifier<Object> classifier, List<? extends TypeArgument> typeArguments, List<? extends Type<Object>> argumentTypes) {
        return TypeImpl.createTypeWithArguments(classifier, typeArguments, argumentTypes);
    }

    public static final Type<Object> createSimpleType(TypeFactoryContext typeFactoryContext, TypeArgument typeArgument) {
        return TypeImpl.createSimpleType(typeFactoryContext, typeArgument);
    }

    public static final Type<Object> createStarProjectedType(TypeFactoryContext typeFactoryContext, TypeArgument typeArgument) {
        return TypeImpl.createStarProjectedType(typeFactoryContext, typeArgument);
    }

    /**
     * The classifier's type parameter T carries through to the returned Type.
     */
    public static final <T> Type<T> createTypeOf(Classifier<T> classifier) {
        return TypeImpl.createTypeOf(classifier);
    }

    /**
     * The strict flag is passed through as given and is not read here.
     */
    public static final List<Type<Object>> createTypeArguments(TypeFactoryContext typeFactoryContext, List<? extends TypeArgument> typeArguments, boolean strict) {
        return TypeImpl.createTypeArguments(typeFactoryContext, typeArguments, strict);
    }
}
