import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

/** The labels of ui.xml: a label that the file lacks keeps a default, as on a phone whose suite holds such a ui.xml. */
public class UILanguageTest {
  @Test
  public void aLabelMissingFromUiXmlGetsItsDefault() throws Exception {
    URL data = UILanguageTest.class.getResource("uilanguage/");
    URL classes = UILanguage.class.getProtectionDomain().getCodeSource().getLocation();
    // With no parent loader, UILanguage and ui.xml come only from these URLs, the data folder
    // first, so the test's ui.xml is the one read; hence the class is used by reflection.
    Class language = new URLClassLoader(new URL[] {data, classes}, null).loadClass("UILanguage");
    Object labels = language.newInstance();
    language.getMethod("init").invoke(labels);
    assertEquals("Piliin", language.getField("selectName").get(labels));
    // The test's ui.xml gives the select label but no info label, so infoName keeps its default.
    assertEquals("info", language.getField("infoName").get(labels));
  }
}
