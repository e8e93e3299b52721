// Stand-in for the IntelliJ Platform's DialogWrapper: a modal Swing dialog built from the subclass's panels; headless, the panels are built and OK is pressed.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.function.Predicate;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public abstract class DialogWrapper {
    public static final int OK_EXIT_CODE = 0;

    public static final int CANCEL_EXIT_CODE = 1;

    /**
     * Headless, called with each shown dialog once its panels are built; it may fill fields or press buttons
     * and answers whether OK is to be pressed. By default OK is pressed.
     */
    public static Predicate<DialogWrapper> headlessAnswers = dialog -> true;

    private final Action okAction = new AbstractAction("OK") {
        @Override
        public void actionPerformed(ActionEvent event) {
            doOKAction();
        }
    };

    private final Action cancelAction = new AbstractAction("Cancel") {
        @Override
        public void actionPerformed(ActionEvent event) {
            doCancelAction();
        }
    };

    private final JPanel contentPanel = new JPanel(new BorderLayout());

    private String title = "";

    private boolean resizable = true;

    private JDialog dialog;

    private int exitCode = CANCEL_EXIT_CODE;

    private boolean closed;

    /**
     * The project is ignored, so the window has no owner and is centred on the screen, whereas
     * IntelliJ places it over the project's frame.
     */
    protected DialogWrapper(Project project) {
    }

    protected DialogWrapper(boolean canBeParent) {
        this((Project) null);
    }

    /** Builds the panels; subclasses call it at the end of their constructor. */
    protected void init() {
        JComponent center = createCenterPanel();
        if (center != null) {
            contentPanel.add(center, BorderLayout.CENTER);
        }
        JComponent south = createSouthPanel();
        if (south != null) {
            contentPanel.add(south, BorderLayout.SOUTH);
        }
    }

    protected abstract JComponent createCenterPanel();

    protected JComponent createSouthPanel() {
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (Action action : createActions()) {
            buttons.add(new JButton(action));
        }
        return buttons;
    }

    protected Action[] createActions() {
        return new Action[] {getOKAction(), getCancelAction()};
    }

    public Action getOKAction() {
        return okAction;
    }

    public Action getCancelAction() {
        return cancelAction;
    }

    protected void doOKAction() {
        if (getOKAction().isEnabled()) {
            close(OK_EXIT_CODE);
        }
    }

    public void doCancelAction() {
        close(CANCEL_EXIT_CODE);
    }

    public void close(int exitCode) {
        this.exitCode = exitCode;
        closed = true;
        if (dialog != null) {
            dialog.dispose();
        }
    }

    public void show() {
        closed = false;
        exitCode = CANCEL_EXIT_CODE;
        // With no display, no window opens: headlessAnswers decides, OK is pressed unless refused
        // or the dialog is already closed, and a dialog still open after that is cancelled, so
        // show returns with it closed.
        if (GraphicsEnvironment.isHeadless()) {
            boolean pressOk = headlessAnswers.test(this);
            if (!closed && pressOk) {
                doOKAction();
            }
            if (!closed) {
                doCancelAction();
            }
            return;
        }
        dialog = new JDialog((java.awt.Frame) null, title, true);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
                doCancelAction();
            }
        });
        dialog.setContentPane(contentPanel);
        dialog.setResizable(resizable);
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }

    public boolean showAndGet() {
        show();
        return isOK();
    }

    public boolean isOK() {
        return exitCode == OK_EXIT_CODE;
    }

    public void setTitle(String title) {
        this.title = title;
        if (dialog != null) {
            dialog.setTitle(title);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    public JComponent getContentPanel() {
        return contentPanel;
    }
}
