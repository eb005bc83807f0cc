package app.kiosk;

import java.util.List;
import java.util.Map;

public interface FunctionReflection extends ReflectionBase {
    /**
     * Invokes the callable with positional arguments; callBy takes the arguments as a map instead.
     */
    Object call(Object... objArr);

    Object callBy(Map map);

    List getParameters();

    TypeReference getReturnType();

    List getTypeParameters();

    VisibilityLevel getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();

    boolean isSuspend();
}
