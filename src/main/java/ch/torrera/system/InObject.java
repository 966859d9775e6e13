package ch.torrera.system;

import java.lang.reflect.Field;
import java.util.StringJoiner;

/**
 * Describes an object from its fields
 */
public class InObject {

    private InObject() {
    }

    /**
     * give the object's class with its fields and their values
     * @param obj object to describe
     * @return e.g. Model[name=report, folder=/tmp]
     */
    public static String fieldsToString(Object obj) {
        StringJoiner fields = new StringJoiner(", ", obj.getClass().getSimpleName() + "[", "]");
        for (Field field : obj.getClass().getDeclaredFields()) {
            try {
                field.setAccessible(true);
                fields.add(field.getName() + "=" + field.get(obj));
            } catch (IllegalAccessException ex) {
                fields.add(field.getName() + "=?");
            }
        }
        return fields.toString();
    }

}
