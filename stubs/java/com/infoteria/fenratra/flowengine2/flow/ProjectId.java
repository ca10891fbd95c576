// Stand-in for the host's flow engine: a project of an owner (equal by owner and name).
package com.infoteria.fenratra.flowengine2.flow;

import java.util.Objects;

public class ProjectId {
  private final String ownerName;
  private final String name;
  private final String fileName;

  public ProjectId(String ownerName, String name) {
    this(ownerName, name, null);
  }

  public ProjectId(String ownerName, String name, String fileName) {
    this.ownerName = ownerName;
    this.name = name;
    this.fileName = fileName;
  }

  public String getOwnerName() {
    return ownerName;
  }

  public String getName() {
    return name;
  }

  public String getFileName() {
    return fileName;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ProjectId p && Objects.equals(ownerName, p.ownerName) && Objects.equals(name, p.name);
  }

  @Override
  public int hashCode() {
    return Objects.hash(ownerName, name);
  }

  @Override
  public String toString() {
    return ownerName + ":" + name;
  }
}
