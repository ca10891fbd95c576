// Stand-in for the host's version control file status.
package com.infoteria.fenratra.vc;

public enum VersionStatus { NORMAL, ADDED, MODIFIED, DELETED, MISSING, UNVERSIONED, CONFLICTED, IGNORED }
