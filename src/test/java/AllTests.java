import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/** One MIDlet serves every test; Exit ends it, so it comes last. */
@RunWith(Suite.class)
@Suite.SuiteClasses({EditorTest.class, FileTest.class, EffectsTest.class, InterfaceTest.class, ExitTest.class})
public class AllTests {
}
