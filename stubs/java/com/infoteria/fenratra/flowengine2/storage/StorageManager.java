// Stand-in for the host's storage manager: project files under the user's home directory.
package com.infoteria.fenratra.flowengine2.storage;

import com.infoteria.fenratra.flowengine2.flow.ProjectId;
import com.infoteria.fenratra.security.aac.User;
import java.io.File;
import java.io.IOException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;

public class StorageManager {
  private final User user;

  public StorageManager(User user) {
    this.user = user;
  }

  public void saveConvertedProject(ProjectId id, Document doc) throws IOException {
    try {
      TransformerFactory.newInstance().newTransformer()
          .transform(new DOMSource(doc), new StreamResult(new File(user.getHomeDirectory(), id.getFileName())));
    } catch (TransformerException e) {
      throw new IOException(e);
    }
  }
}
