package andr.album.setting;

import junit.framework.TestCase;

public class SetttingTesActivityTest extends TestCase {

	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

}
