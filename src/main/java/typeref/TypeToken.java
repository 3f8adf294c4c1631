/*
 * Captures a generic Java type at runtime together with its raw class, using Gson's internal
 * helpers to canonicalize, compare and print it.
 */
package typeref;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

/**
 * Two ways to build: subclass with a concrete type argument and use the no-arg constructor, or
 * pass a Type directly. The hash is computed once, and equality goes through $Gson$Types.equals on
 * the stored type.
 */
public class TypeToken<T> {
    public final Class<? super T> rawType;
    public final Type type;
    public final int cachedHash;

    public TypeToken() {
        // getClass is the subclass, so the first type argument of its superclass is the captured
        // T. Example: new TypeToken<List<String>>() {} yields type List<String> and rawType List,
        // while a plain new TypeToken() throws in resolveTypeArgument.
        this.type = resolveTypeArgument(this.getClass());
        this.rawType = (Class<? super T>)$Gson$Types.getRawType(this.type);
        this.cachedHash = this.type.hashCode();
    }

    public TypeToken(Type type) {
        // A null type is rejected by checkNotNull before it is canonicalized.
        this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        this.rawType = (Class<? super T>)$Gson$Types.getRawType(this.type);
        this.cachedHash = this.type.hashCode();
    }

    public static <T> TypeToken<T> of(final Class<T> type) {
        // Example: of(String.class) stores String as both type and rawType.
        return new TypeToken<T>((Type)type);
    }

    public static TypeToken<?> ofType(final Type type) {
        return new TypeToken<Object>(type);
    }

    public final Class<? super T> getRawType() {
        return this.rawType;
    }

    public final Type getType() {
        return this.type;
    }

    @Override
    public final int hashCode() {
        return this.cachedHash;
    }

    @Override
    public final boolean equals(final Object o) {
        return o instanceof TypeToken && $Gson$Types.equals(this.type, ((TypeToken<?>)o).type);
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(this.type);
    }

    public static Type resolveTypeArgument(final Class<?> cls) {
        final Type genericSuperclass = cls.getGenericSuperclass();
        // Only the direct superclass is inspected, so a raw subclass, or a subclass of a subclass
        // with no type arguments of its own, ends up here and throws.
        if (genericSuperclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        // Only the first type argument is read; for a class declared as extending
        // TypeToken<Map<K,V>> that is Map<K,V>.
        return $Gson$Types.canonicalize(((ParameterizedType)genericSuperclass).getActualTypeArguments()[0]);
    }
}
