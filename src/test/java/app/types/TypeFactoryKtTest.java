/*
 * Unit tests for TypeFactoryKt, which builds Type values from the classifiers registered in a
 * TypeFactoryContext. The classifiers here take 2, 1 and 0 type arguments; TypeArgument holds a
 * name, nested arguments and a star flag. toString renders a type as "Name<args>", writing each
 * star projection as "*". The tests cover plain types, types built from explicit arguments, nested
 * types, star-projected types, mismatched argument counts, and unknown names in strict and lenient
 * mode.
 */
package app.types;

import factory.TypeFactoryContext;
import meta.Classifier;
import meta.TypeArgument;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

public class TypeFactoryKtTest {
    /**
     * The second constructor argument is the number of type arguments each classifier accepts.
     */
    private final Classifier<Object> map = new Classifier<>("Map", 2);
    private final Classifier<Object> list = new Classifier<>("List", 1);
    private final Classifier<Object> string = new Classifier<>("String", 0);
    private final TypeFactoryContext context = new TypeFactoryContext(Arrays.asList(map, list, string));

    /**
     * Builds a named, non-star argument with the given nested arguments.
     */
    private static TypeArgument arg(String name, TypeArgument... nested) {
        return new TypeArgument(name, Arrays.asList(nested), false);
    }

    /**
     * A star projection carries neither a name nor nested arguments.
     */
    private static final TypeArgument STAR = new TypeArgument(null, null, true);

    @Test
    public void buildsEachKindOfType() {
        Type<Object> plain = TypeFactoryKt.createTypeOf(string);
        assertSame(string, plain.getClassifier());
        assertEquals("String", plain.toString());
        assertEquals("List", TypeFactoryKt.createTypeOf(list).toString());

        // A STAR argument renders as "*" even though a type is supplied for its position.
        Type<?> withArguments = TypeFactoryKt.createTypeWithArguments(map, Arrays.asList(arg("String"), STAR),
                Arrays.asList(plain, plain));
        assertEquals("Map<String, *>", withArguments.toString());

        assertEquals("Map<String, List<Map<String, String>>>",
                TypeFactoryKt.createSimpleType(context, arg("Map", arg("String"), arg("List", arg("Map", arg("String"), arg("String"))))).toString());
        // Star projection ignores any nested arguments and stars every parameter up to the
        // classifier's count, giving "List<*>" and "Map<*, *>".
        assertEquals("List<*>", TypeFactoryKt.createStarProjectedType(context, arg("List", arg("String"))).toString());
        assertEquals("Map<*, *>", TypeFactoryKt.createStarProjectedType(context, arg("Map")).toString());

        // A top-level star argument becomes null in the result, while a nested star is rendered
        // inside its parent type.
        List<Type<Object>> arguments = TypeFactoryKt.createTypeArguments(context, Arrays.asList(arg("List", STAR), STAR), true);
        assertEquals("List<*>", arguments.get(0).toString());
        assertNull(arguments.get(1));
    }

    @Test
    public void refusesAnArgumentCountTheClassifierDoesNotTake() {
        // A mismatched argument count, whether too few explicit types or a List named with none,
        // is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> TypeFactoryKt.createTypeWithArguments(map,
                Collections.singletonList(arg("String")), Collections.singletonList(TypeFactoryKt.createTypeOf(string))));
        assertThrows(IllegalArgumentException.class, () -> TypeFactoryKt.createSimpleType(context, arg("List")));
    }

    @Test
    public void strictRefusesUnknownClassifiersAndNonStrictStarsThem() {
        // Strict mode throws on an unknown name at any depth; lenient mode stars a nested unknown
        // and returns null for a top-level one, but createSimpleType still rejects an unknown
        // name.
        List<TypeArgument> unknown = Arrays.asList(arg("String"), arg("List", arg("Missing")), arg("Missing"));
        assertThrows(IllegalArgumentException.class, () -> TypeFactoryKt.createTypeArguments(context, unknown, true));
        List<Type<Object>> lenient = TypeFactoryKt.createTypeArguments(context, unknown, false);
        assertEquals("String", lenient.get(0).toString());
        assertEquals("List<*>", lenient.get(1).toString());
        assertNull(lenient.get(2));
        assertThrows(IllegalArgumentException.class, () -> TypeFactoryKt.createSimpleType(context, arg("Missing")));
    }
}
