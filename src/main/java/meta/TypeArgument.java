package meta;

import java.util.Collections;
import java.util.List;

/**
 * One type argument as written: the name of its classifier and its own nested arguments, or a
 * star projection, which names no classifier.
 */
public final class TypeArgument {
    private final String classifierName;
    private final List<TypeArgument> arguments;
    private final boolean starProjection;

    public TypeArgument(String classifierName, List<TypeArgument> arguments, boolean starProjection) {
        this.classifierName = classifierName;
        this.arguments = arguments != null ? arguments : Collections.emptyList();
        this.starProjection = starProjection;
    }

    public String getClassifierName() {
        return classifierName;
    }

    public List<TypeArgument> getArguments() {
        return arguments;
    }

    public boolean isStarProjection() {
        return starProjection;
    }
}
