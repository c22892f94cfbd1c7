package fr.dalrirex.wam.automata;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandLineSchematronTest {
    @Test
    void schemaLineAloneReadsTheSchemaAndPrintsTheTime(@TempDir Path dir) throws Exception {
        Path in = dir.resolve("in.txt");
        Files.writeString(in, "../examples/person.dtd\n");
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(buf));
        try {
            CommandLineSchematron.main(new String[] { in.toString() });
        } finally {
            System.setOut(old);
        }
        String out = buf.toString();
        assertTrue(out.contains("BTT: 10 terminals"), out);
        assertTrue(out.trim().matches("(?s).*\\n\\[\\d+ ms\\]:"), out);
    }
}
