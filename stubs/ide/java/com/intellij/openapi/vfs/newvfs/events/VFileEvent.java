// Stand-in for the IDE platform, written for this plug-in (not the IDE's code): one refresh of the project folders.
package com.intellij.openapi.vfs.newvfs.events;

public class VFileEvent {
}
