// ARouter's interceptor table for compiled classes (used by build/arouter.py).
// arouter-compiler's InterceptorProcessor checks a class's interfaces by TypeMirror identity, which
// never holds for classes read from class files, so it refuses every compiled interceptor. This
// processor writes the same table, ARouter$$Interceptors$$<module>, checking the interface by name.
import java.io.Writer;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedOptions;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.AnnotationValue;
import javax.lang.model.element.Element;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.TypeMirror;
import javax.tools.Diagnostic;

/**
 * The compiler calls process only in rounds where some element carries this annotation.
 */
@SupportedAnnotationTypes("com.alibaba.android.arouter.facade.annotation.Interceptor")
@SupportedOptions("AROUTER_MODULE_NAME")
public class InterceptorTable extends AbstractProcessor {
    private static final String ANNOTATION = "com.alibaba.android.arouter.facade.annotation.Interceptor";
    /**
     * This is compared with each direct interface after erasure, so any type arguments are
     * ignored.
     */
    private static final String IINTERCEPTOR = "com.alibaba.android.arouter.facade.template.IInterceptor";

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latestSupported();
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment env) {
        // In a round with no Interceptor elements, nothing is written.
        if (annotations.isEmpty()) return false;
        // The TreeMap keeps entries ordered by priority, so the generated puts come out ascending;
        // priorities 7 and 3 are written as 3, then 7.
        Map<Integer, String> table = new TreeMap<>();
        for (TypeElement annotation : annotations) {
            for (Element element : env.getElementsAnnotatedWith(annotation)) {
                TypeElement type = (TypeElement) element;
                if (!implementsInterceptor(type)) {
                    processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR, "not an IInterceptor: " + type);
                    // Returning on the first error leaves the rest of the elements unchecked and
                    // writes no table, and the ERROR message fails the build.
                    return true;
                }
                int priority = priority(type);
                // put returns the class that already held this priority, so a non-null result
                // means two interceptors claim the same slot.
                String previous = table.put(priority, type.getQualifiedName().toString());
                if (previous != null) {
                    processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
                        "interceptors " + previous + " and " + type + " share priority " + priority);
                    return true;
                }
            }
        }
        // When the option is not passed, get returns null, and the class name then ends in "null".
        String module = processingEnv.getOptions().get("AROUTER_MODULE_NAME");
        String name = "ARouter$$Interceptors$$" + module;
        StringBuilder src = new StringBuilder()
            .append("package com.alibaba.android.arouter.routes;\n\n")
            .append("import com.alibaba.android.arouter.facade.template.IInterceptor;\n")
            .append("import com.alibaba.android.arouter.facade.template.IInterceptorGroup;\n")
            .append("import java.util.Map;\n\n")
            .append("public class ").append(name).append(" implements IInterceptorGroup {\n")
            .append("  @Override\n")
            .append("  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {\n");
        // Each entry becomes one line; priority 5 with com.a.B gives "interceptors.put(5,
        // com.a.B.class);". Qualified names mean the generated file needs no imports for the
        // interceptors.
        table.forEach((priority, cls) -> src.append("    interceptors.put(").append(priority).append(", ").append(cls).append(".class);\n"));
        src.append("  }\n}\n");
        try (Writer w = processingEnv.getFiler().createSourceFile("com.alibaba.android.arouter.routes." + name).openWriter()) {
            w.write(src.toString());
        } catch (Exception e) {
            // A failure to create or write the file is reported as a compile error instead of
            // being thrown.
            processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR, e.toString());
        }
        return true;
    }

    private boolean implementsInterceptor(TypeElement type) {
        // getInterfaces lists only the interfaces the class declares itself, so IInterceptor
        // inherited through a superclass is not found.
        for (TypeMirror t : type.getInterfaces()) {
            if (processingEnv.getTypeUtils().erasure(t).toString().equals(IINTERCEPTOR)) return true;
        }
        return false;
    }

    private int priority(TypeElement type) {
        for (AnnotationMirror m : type.getAnnotationMirrors()) {
            if (!m.getAnnotationType().toString().equals(ANNOTATION)) continue;
            // getElementValues holds only values written in the annotation, not defaults, so an
            // @Interceptor without an explicit priority reaches the throw below.
            for (Map.Entry<? extends ExecutableElement, ? extends AnnotationValue> e : m.getElementValues().entrySet()) {
                // An int annotation member's value comes back boxed as an Integer.
                if (e.getKey().getSimpleName().contentEquals("priority")) return (Integer) e.getValue().getValue();
            }
        }
        // This exception is not caught in process, so it propagates out of the processor.
        throw new IllegalStateException(type + " has no priority");
    }
}
