/*
 * Unzips each .aar archive in the input directory into its own subdirectory of the output
 * directory, after deleting whatever the output directory held. It takes two arguments, input then
 * output. If the input is not a directory, the result is an empty output directory. Each entry
 * path is checked, and any entry that would resolve outside its archive's folder aborts the run
 * with an IOException.
 */
import java.io.IOException;
import java.nio.file.*;
import java.util.Comparator;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unzips every *.aar in args[0] into args[1]/<file name without .aar>/ (args[1] is emptied first).
 *  Run with the JDK's single-file source launcher: java AarUnpack.java IN OUT */
public class AarUnpack {
    public static void main(String[] args) throws IOException {
        Path in = Paths.get(args[0]), out = Paths.get(args[1]);
        if (Files.exists(out)) {
            try (Stream<Path> s = Files.walk(out)) {
                // Reverse order puts each child path before its parent, so files are removed
                // before the directories that hold them.
                s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        Files.createDirectories(out);
        if (!Files.isDirectory(in)) return;
        try (DirectoryStream<Path> aars = Files.newDirectoryStream(in, "*.aar")) {
            for (Path aar : aars) {
                // Only a trailing ".aar" is removed, so "lib.aar" unpacks into "lib" and
                // "x.aar.aar" unpacks into "x.aar".
                Path dest = out.resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
                try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
                    for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                        Path p = dest.resolve(e.getName()).normalize();
                        if (!p.startsWith(dest)) throw new IOException("entry outside target: " + e.getName());
                        if (e.isDirectory()) { Files.createDirectories(p); continue; }
                        // Parents are created here because an archive may list a file without a
                        // separate entry for its directory.
                        Files.createDirectories(p.getParent());
                        // The copy reads only to the end of the current entry, and
                        // REPLACE_EXISTING lets a repeated entry name overwrite the earlier file.
                        Files.copy(zip, p, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }
}
