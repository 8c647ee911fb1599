/*
 * Checks that checkFilename gathers only the names that match none of the given regular
 * expressions, adding them to one shared list.
 */
package ch.selsalia.utils.ftp;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class FtpFileSelectorTest {

	@Test
	public void checkFilenameCollectsNamesMatchingNoPattern() {
		List<String> patterns = Arrays.asList("orders_\\d+\\.csv", "stock\\.xml");
		// Passing null as the list makes checkFilename create and return a new list, which the
		// later calls then add to.
		List<String> incorrect = FtpFileSelector.checkFilename(null, "orders_12.csv", patterns);
		FtpFileSelector.checkFilename(incorrect, "stock.xml", patterns);
		// Neither ".." nor any name checked against an empty pattern list is collected; only
		// orders_x.csv fails both patterns.
		FtpFileSelector.checkFilename(incorrect, "..", patterns);
		FtpFileSelector.checkFilename(incorrect, "orders_x.csv", patterns);
		FtpFileSelector.checkFilename(incorrect, "anything", Collections.<String> emptyList());
		assertEquals(Collections.singletonList("orders_x.csv"), incorrect);
	}

}
