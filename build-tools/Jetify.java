// Build step (run by aapt.sh with `java Jetify.java <classes dir>`): rewrites old support-library
// names (android.support.*) in an AAR's unpacked classes to their AndroidX names, as Jetifier does,
// for AARs published before AndroidX (ahbottomnavigation 2.1.0). Needs asm and asm-commons.
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Walks a directory of compiled classes and rewrites, in place, every class whose bytes mention
 * android/support/, mapping each internal class name through PREFIXES.
 */
public class Jetify {
    /**
     * Keys are checked in insertion order and the first match wins, so the ViewPager entry must
     * stay above the wider android/support/v4/view/ entry:
     * android/support/v4/view/ViewPager$OnPageChangeListener becomes
     * androidx/viewpager/widget/ViewPager$OnPageChangeListener, not
     * androidx/core/view/ViewPager$OnPageChangeListener.
     */
    static final Map<String, String> PREFIXES = new LinkedHashMap<>();
    static {
        PREFIXES.put("android/support/annotation/", "androidx/annotation/");
        PREFIXES.put("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout");
        PREFIXES.put("android/support/design/widget/FloatingActionButton", "com/google/android/material/floatingactionbutton/FloatingActionButton");
        PREFIXES.put("android/support/design/widget/Snackbar", "com/google/android/material/snackbar/Snackbar");
        PREFIXES.put("android/support/design/widget/TabLayout", "com/google/android/material/tabs/TabLayout");
        PREFIXES.put("android/support/v4/content/", "androidx/core/content/");
        PREFIXES.put("android/support/v4/graphics/drawable/", "androidx/core/graphics/drawable/");
        PREFIXES.put("android/support/v4/view/animation/", "androidx/interpolator/view/animation/");
        PREFIXES.put("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager");
        PREFIXES.put("android/support/v4/view/", "androidx/core/view/");
        PREFIXES.put("android/support/v7/content/res/", "androidx/appcompat/content/res/");
        PREFIXES.put("android/support/v7/widget/", "androidx/appcompat/widget/");
    }

    static final Remapper REMAPPER = new Remapper() {
        @Override
        public String map(String name) {
            // Only the matched prefix is replaced and the rest of the name is kept, so inner
            // classes follow their outer class; a name that no key starts with is returned
            // unchanged.
            for (Map.Entry<String, String> e : PREFIXES.entrySet()) {
                if (name.startsWith(e.getKey())) {
                    return e.getValue() + name.substring(e.getKey().length());
                }
            }
            return name;
        }
    };

    public static void main(String[] args) throws IOException {
        try (Stream<Path> files = Files.walk(Paths.get(args[0]))) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                byte[] in = Files.readAllBytes(file);
                // ISO-8859-1 turns each byte into exactly one char, so the ASCII names in the
                // constant pool can be searched as text; classes without them are skipped and left
                // untouched on disk.
                if (!new String(in, "ISO-8859-1").contains("android/support/")) {
                    continue;
                }
                // Flag 0 asks ASM to compute neither frames nor max stack sizes; the reader's own
                // values pass through with their types remapped, which is enough because remapping
                // changes no instructions.
                ClassWriter writer = new ClassWriter(0);
                new ClassReader(in).accept(new ClassRemapper(writer, REMAPPER), 0);
                Files.write(file, writer.toByteArray());
            }
        }
    }
}
