/*
 * Describes one argument: id, declared type, name, value and an optional flag.
 */
package gsdk.library.wrapper_jsbridge;

public class TypedArg {

    public int id;
    public Class<?> type;
    public String name;
    public Object value;
    public boolean optional;

    /**
     * Leaves type, name and value null and optional false.
     */
    public TypedArg(int id) {
        this.id = id;
    }

    public TypedArg(int id, Class<?> type, String name, Object value, boolean optional) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.value = value;
        this.optional = optional;
    }

    public int getId() {
        return id;
    }

    public Class<?> getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public boolean isOptional() {
        return optional;
    }
}
