/*
 * Base modal dialog for choosing one user from a list through the IDE's choose-by-name search
 * panel, embedded rather than shown as a popup. The constructor builds the list model, then init()
 * runs createCenterPanel, which lays out a warning area below the search panel, starts the panel,
 * and last lets a subclass add components through createAdditionalComponents. Changes of the
 * chosen element and tab switches go through handleSelectionChanged, which stores the chosen user
 * and enables OK only when there is one. Subclasses also supply one left-side button via
 * createMemberAction; callers read getSelectedUser after the dialog closes.
 */
package edu.princeton.cs.lift.intellij.tigerfile.ui;

import com.intellij.icons.AllIcons;
import com.intellij.ide.util.gotoByName.ChooseByNameItem;
import com.intellij.ide.util.gotoByName.ChooseByNamePanel;
import com.intellij.ide.util.gotoByName.ChooseByNamePopupComponent;
import com.intellij.ide.util.gotoByName.ListChooseByNameModel;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.editor.ex.util.EditorUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.wm.IdeFocusManager;
import com.intellij.openapi.wm.ex.IdeFocusTraversalPolicy;
import com.intellij.psi.PsiElement;
import com.intellij.ui.TabbedPaneWrapper;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.ui.JBEmptyBorder;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import static edu.princeton.cs.lift.intellij.tigerfile.TigerFileMessageBundle.message;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GroupDialogBase<User> extends DialogWrapper {
    private List<User> users;
    /**
     * Set by handleSelectionChanged or the popup callback; null until something is chosen.
     */
    private User selectedUser;
    private UserListModel chooseByNameModel;
    private Project project;
    private TabbedPaneWrapper centralPane;
    private JPanel mainPanel;
    private ChooseByNamePanel chooseByNamePanel;
    private JBLabel warningLabel;
    private JPanel warningPanel;

    public GroupDialogBase(@Nullable Project project, List<User> usersList) {
        super(project, true);
        // users and project must be set before the model is built and before init(), since both
        // read them.
        users = usersList;
        this.project = project;
        // Built before init() because createCenterPanel, run from init(), hands this model to the
        // search panel.
        chooseByNameModel = createChooseByNameModel();
        setOKButtonText(message("dialog.group.button.add.user.text"));
        init();
    }

    protected @Nullable JComponent createCenterPanel() {
        // Creating a tabbed panel
        centralPane = new TabbedPaneWrapper(getDisposable());
        mainPanel = new JPanel(new BorderLayout());
        warningPanel = new JPanel(new BorderLayout());
        warningLabel = new JBLabel(message("dialog.group.select.user.warning"),
                SwingConstants.LEFT);
        warningLabel.setIcon(AllIcons.General.Warning);
        warningLabel.setBorder(new JBEmptyBorder(10, 3, 0, 3));
        warningPanel.add(warningLabel, BorderLayout.SOUTH);
        // Warning sits at the bottom; the search panel is added at CENTER later, from initUI.
        mainPanel.add(warningPanel, BorderLayout.SOUTH);

        // Creating the ChooseByNamePanel
        chooseByNamePanel = new ChooseByNamePanel(project, chooseByNameModel, "",
                false, getContext()) {
            @Override
            protected void showTextFieldPanel() {
            }

            @Override
            protected void close(boolean isOk) {
                // Closing the search panel closes the dialog too, with OK on confirm and cancel
                // otherwise.
                super.close(isOk);
                if (isOk) {
                    GroupDialogBase.this.doOKAction();
                } else {
                    GroupDialogBase.this.doCancelAction();
                }
            }

            @Override
            protected @NotNull Set<Object> filter(@NotNull Set<Object> elements) {
                // Returns every element unchanged, so the panel adds no filtering of its own.
                return elements;
            }

            @Override
            protected void initUI(ChooseByNamePopupComponent.Callback callback, ModalityState modalityState,
                                  boolean allowMultipleSelection) {
                super.initUI(callback, modalityState, allowMultipleSelection);
                // Adds the panel after the base UI exists, so its component is ready to place at
                // CENTER above the warning.
                GroupDialogBase.this.mainPanel.add(GroupDialogBase.this.chooseByNamePanel.getPanel(),
                        BorderLayout.CENTER);

                // Waits for focus to settle, then moves focus into the search panel so typing goes
                // there.
                IdeFocusManager.getGlobalInstance().doWhenFocusSettlesDown(() -> IdeFocusManager.getGlobalInstance()
                        .requestFocus(IdeFocusTraversalPolicy.getPreferredFocusedComponent(GroupDialogBase.this
                                .chooseByNamePanel.getPanel()), true));
            }

            @Override
            protected void showList() {
                super.showList();
            }

            @Override
            protected void chosenElementMightChange() {
                // Each possible change of the chosen element re-reads it and updates the OK
                // button.
                GroupDialogBase.this.handleSelectionChanged();
            }
        };
        // Registered under the dialog's disposable so it is disposed together with the dialog.
        Disposer.register(getDisposable(), chooseByNamePanel);
        // Starting the panel leads to initUI above; single selection only, with this dialog's
        // modality.
        chooseByNamePanel.invoke(new ChooseByNameCallback(), getModalityState(), false);
        // One tab with an empty title holds the whole layout.
        centralPane.addTab("", mainPanel);
        centralPane.addChangeListener(event -> {
            handleSelectionChanged();
        });

        // Runs last, so subclasses can add to mainPanel and warningPanel, which exist by now.
        createAdditionalComponents(project);
        return centralPane.getComponent();
    }

    protected abstract void createAdditionalComponents(Project project);

    @Override
    protected Action[] createLeftSideActions() {
        return new Action[]{createMemberAction()};
    }

    protected abstract DialogWrapperAction createMemberAction();

    public ChooseByNamePanel getChooseByNamePanel() {
        return chooseByNamePanel;
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    public JPanel getWarningPanel() {
        return warningPanel;
    }

    public void showDialog() {
        show();
    }

    private void handleSelectionChanged() {
        // Casts whatever the panel holds; null when nothing is chosen, which turns OK off.
        selectedUser = (User) chooseByNamePanel.getChosenElement();
        setOKActionEnabled(selectedUser != null);
    }

    /**
     * Called from the constructor, so an override runs before any subclass field is assigned.
     */
    protected UserListModel createChooseByNameModel() {
        // model for the actual list
        String notInMessage = message("dialog.group.select.user.notInMessage");
        String prompt = message("dialog.group.select.user.text");
        UserListModel chooseByNameModel = new UserListModel(project, prompt,
                notInMessage, this.users);
        return chooseByNameModel;
    }

    /**
     * List model whose renderer draws each item as a name with an optional description.
     */
    public class UserListModel<User> extends ListChooseByNameModel {
        public UserListModel(@NotNull Project project, @NotNull String prompt,
                             @NotNull String notInMessage, @NotNull List<User> items) {
            super(project, prompt, notInMessage, items);
        }

        @Override
        public @NotNull ListCellRenderer getListCellRenderer() {
            return new DefaultListCellRenderer() {

                @Override
                public Component getListCellRendererComponent(JList list, Object value, int index,
                                                              boolean isSelected, boolean cellHasFocus) {
                    JPanel panel = new JPanel(new BorderLayout());
                    panel.setOpaque(true);
                    panel.setBorder(JBUI.Borders.emptyRight(5));
                    // Selected rows use focused selection colours, others the normal list colours.
                    Color bg = isSelected ? UIUtil.getListSelectionBackground(true) : UIUtil.getListBackground();
                    panel.setBackground(bg);
                    // Named items get a user icon and editor font, name at the left and
                    // description, if any, at the right.
                    if (value instanceof ChooseByNameItem) {
                        Color fg = isSelected ? UIUtil.getListSelectionForeground(true) : UIUtil.getListForeground();
                        ChooseByNameItem item = (ChooseByNameItem) value;
                        JLabel actionLabel = new JLabel(item.getName(), null, SwingConstants.LEFT);
                        actionLabel.setBackground(bg);
                        actionLabel.setForeground(fg);
                        actionLabel.setIcon(AllIcons.General.User);
                        actionLabel.setFont(EditorUtil.getEditorFont());
                        actionLabel.setBorder(JBUI.Borders.emptyLeft(4));
                        panel.add(actionLabel, BorderLayout.WEST);

                        String description = item.getDescription();
                        if (description != null) {
                            JLabel descriptionLabel = new JLabel(description);
                            descriptionLabel.setBackground(bg);
                            descriptionLabel.setForeground(fg);
                            descriptionLabel.setFont(EditorUtil.getEditorFont());
                            descriptionLabel.setBorder(JBUI.Borders.emptyLeft(15));
                            panel.add(descriptionLabel, BorderLayout.EAST);
                        }
                    } else {
                        // Any other value falls back to toString in the normal foreground, with no
                        // icon.
                        String text = value.toString();
                        JLabel actionLabel = new JLabel(text, null, SwingConstants.LEFT);
                        actionLabel.setBackground(bg);
                        actionLabel.setForeground(UIUtil.getListForeground());
                        actionLabel.setBorder(JBUI.Borders.emptyLeft(4));
                        panel.add(actionLabel, BorderLayout.WEST);
                    }
                    return panel;
                }
            };
        }
    }

    /**
     * Runs when the user confirms an element in the panel: stores it and closes the dialog with
     * OK.
     */
    private class ChooseByNameCallback extends ChooseByNamePopupComponent.Callback {
        @Override
        public void elementChosen(Object element) {
            selectedUser = (User) element;
            close(OK_EXIT_CODE);
        }
    }

    public User getSelectedUser() {
        return selectedUser;
    }

    private PsiElement getContext() {
        return null;
    }

    private ModalityState getModalityState() {
        // Modality of the dialog's root pane, so the panel's updates can run while this modal
        // dialog is open.
        return ModalityState.stateForComponent(getRootPane());
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
        // Reads chooseByNamePanel, so it only works after createCenterPanel has run.
        return chooseByNamePanel.getPreferredFocusedComponent();
    }

    protected TabbedPaneWrapper getTabbedPane() {
        return centralPane;
    }

    protected ChooseByNamePanel getGotoByNamePanel() {
        return chooseByNamePanel;
    }

    public List<User> getUsers() {
        return users;
    }
}
