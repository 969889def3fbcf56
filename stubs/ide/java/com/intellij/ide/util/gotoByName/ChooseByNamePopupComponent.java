// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.ide.util.gotoByName;

public interface ChooseByNamePopupComponent {
  abstract class Callback {
    public abstract void elementChosen(Object element);
  }
}
