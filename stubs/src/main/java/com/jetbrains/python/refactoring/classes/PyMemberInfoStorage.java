// Stand-in for PyCharm's PyMemberInfoStorage: the member infos of a class, one per method and class attribute.
package com.jetbrains.python.refactoring.classes;

import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyElement;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyParameter;
import com.jetbrains.python.psi.PyTargetExpression;
import com.jetbrains.python.refactoring.classes.membersManager.PyMemberInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PyMemberInfoStorage {
    private final PyClass pyClass;

    public PyMemberInfoStorage(PyClass pyClass) {
        this.pyClass = pyClass;
    }

    public List<PyMemberInfo<PyElement>> getClassMemberInfos(PyClass aClass) {
        PyClass source = aClass == null ? pyClass : aClass;
        List<PyMemberInfo<PyElement>> infos = new ArrayList<>();
        for (PyFunction method : source.getMethods()) {
            String parameters = Stream.of(method.getParameterList().getParameters()).map(PyParameter::getName)
                .collect(Collectors.joining(", "));
            infos.add(new PyMemberInfo<>(method, method.getName() + "(" + parameters + ")"));
        }
        for (PyTargetExpression attribute : source.getClassAttributes()) {
            infos.add(new PyMemberInfo<>(attribute, attribute.getName()));
        }
        return infos;
    }
}
