// Stand-in for the host's trigger runtime: a flow started by a file arriving in an FTP folder.
package com.infoteria.fenratra.flowengine2.trigger2;

public class FTPTrigger extends Trigger {
  private final String dir;
  private boolean runWithSubDirectory;

  public FTPTrigger(String dir, TriggerObject to) {
    super(to);
    this.dir = dir;
  }

  @Override
  public String getType() {
    return "ftp";
  }

  public String getDir() {
    return dir;
  }

  public boolean isRunWithSubDirectory() {
    return runWithSubDirectory;
  }

  public void setRunWithSubDirectory(boolean runWithSubDirectory) {
    this.runWithSubDirectory = runWithSubDirectory;
  }
}
