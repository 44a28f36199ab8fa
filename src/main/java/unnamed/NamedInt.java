/*
 * Pairs a name with an int value in two mutable public fields.
 */
package unnamed;

public class NamedInt {
    public int value;
    public String name;

    public NamedInt(String name, int value) {
        this.name = name;
        this.value = value;
    }

}
