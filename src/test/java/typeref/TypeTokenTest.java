/*
 * Checks that a TypeToken built from an anonymous subclass equals one built from the same generic
 * type read by reflection, including hash code, raw type and string form. It also checks that a
 * raw subclass with no type argument is rejected with a fixed message.
 */
package typeref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TypeTokenTest {
    /**
     * Public so getField can find it; only its declared generic type is used.
     */
    public Map<String, List<Integer>> field;

    @Test
    public void capturedTypeEqualsTheSameTypeGivenDirectly() throws Exception {
        // The empty anonymous subclass is what keeps the type argument available at run time.
        TypeToken<Map<String, List<Integer>>> captured = new TypeToken<Map<String, List<Integer>>>() {
        };
        TypeToken<?> given = TypeToken.ofType(getClass().getField("field").getGenericType());
        assertEquals(given, captured);
        assertEquals(given.hashCode(), captured.hashCode());
        assertEquals(Map.class, captured.getRawType());
        assertEquals("java.util.Map<java.lang.String, java.util.List<java.lang.Integer>>", captured.toString());
        // The raw Map token differs from the parameterised one.
        assertNotEquals(TypeToken.of(Map.class), captured);
    }

    @Test
    @SuppressWarnings("rawtypes")
    public void subclassWithoutTypeArgumentFails() {
        try {
            // A raw anonymous subclass has no type argument to capture, so the constructor throws.
            new TypeToken() {
            };
            fail();
        } catch (RuntimeException expected) {
            assertEquals("Missing type parameter.", expected.getMessage());
        }
    }
}
