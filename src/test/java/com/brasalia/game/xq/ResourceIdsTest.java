package com.brasalia.game.xq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

/** aapt 给每个资源的 id 必须与提交的 R.java 相同. */
public class ResourceIdsTest {

	@Test
	public void aaptIdsEqualCommittedR() throws Exception {
		// R.txt is produced by the build. The test fails if it is missing.
		List<String> lines = Files.readAllLines(Paths.get("target/aapt/R.txt"), StandardCharsets.UTF_8);
		int checked = 0;
		for (String line : lines) {
			String[] f = line.split(" ");	// int <type> <name> <id>
			// Only plain int entries are compared. The int[] styleable lines have "int[]" in the
			// first field and are skipped.
			if (!f[0].equals("int")) {
				continue;
			}
			Class<?> type = Class.forName("com.brasalia.game.xq.R$" + f[1]);
			int committed = type.getField(f[2]).getInt(null);
			// Integer.decode reads the 0x hexadecimal ids that R.txt uses.
			assertEquals(f[1] + "/" + f[2], Integer.decode(f[3]).intValue(), committed);
			checked++;
		}
		// Keeps an empty or truncated R.txt from passing with nothing checked.
		assertTrue(checked >= 100);
	}
}
