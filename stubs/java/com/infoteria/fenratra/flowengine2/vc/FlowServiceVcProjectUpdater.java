// Stand-in for the host's flow service updater, which would redeploy flow projects that a version control job changed;
// the stand-in engine deploys nothing, so there is nothing to refresh.
package com.infoteria.fenratra.flowengine2.vc;

public class FlowServiceVcProjectUpdater {
}
