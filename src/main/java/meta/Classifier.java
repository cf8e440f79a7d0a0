package meta;

/**
 * Names a kind of type, such as "Map", and how many type parameters it takes.
 */
public final class Classifier<T> {
    private final String name;
    private final int typeParameterCount;

    public Classifier(String name, int typeParameterCount) {
        this.name = name;
        this.typeParameterCount = typeParameterCount;
    }

    public String getName() {
        return name;
    }

    public int getTypeParameterCount() {
        return typeParameterCount;
    }
}
