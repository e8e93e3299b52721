// Stand-in for PyCharm's PyMemberSelectionTable: a Swing table of member infos, a check box column and a name column.
package com.jetbrains.python.refactoring.classes.ui;

import com.intellij.refactoring.classMembers.MemberInfoModel;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.refactoring.classes.membersManager.PyMemberInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class PyMemberSelectionTable extends JTable {
    private final List<PyMemberInfo<PyElement>> memberInfos = new ArrayList<>();

    private final AbstractTableModel model = new AbstractTableModel() {
        @Override
        public int getRowCount() {
            return memberInfos.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            return column == 0 ? "" : "Member";
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return column == 0 ? Boolean.class : String.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column == 0;
        }

        @Override
        public Object getValueAt(int row, int column) {
            PyMemberInfo<PyElement> info = memberInfos.get(row);
            return column == 0 ? (Object) info.isChecked() : info.getDisplayName();
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            if (column == 0 && value instanceof Boolean) {
                memberInfos.get(row).setChecked((Boolean) value);
                fireTableCellUpdated(row, column);
            }
        }
    };

    /**
     * The member info model and the supportAbstract flag are ignored in this stub, unlike
     * PyCharm's table, which takes enabled and checked states from the model and adds an abstract
     * column when supportAbstract is true.
     */
    public PyMemberSelectionTable(List<PyMemberInfo<PyElement>> memberInfos,
                                  MemberInfoModel<PyElement, PyMemberInfo<PyElement>> memberInfoModel,
                                  boolean supportAbstract) {
        setModel(model);
        setMemberInfos(memberInfos);
    }

    public void setMemberInfos(Collection<PyMemberInfo<PyElement>> infos) {
        memberInfos.clear();
        memberInfos.addAll(infos);
        model.fireTableDataChanged();
        if (getColumnModel().getColumnCount() > 0) {
            getColumnModel().getColumn(0).setMaxWidth(40);
        }
    }

    public Collection<PyMemberInfo<PyElement>> getSelectedMemberInfos() {
        return memberInfos.stream().filter(PyMemberInfo::isChecked).collect(Collectors.toList());
    }
}
