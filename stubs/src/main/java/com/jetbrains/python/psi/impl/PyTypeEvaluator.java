// Stand-in for PyCharm's type inference: types from annotations (typing names, unions, generics), default and returned values, constructor calls.
package com.jetbrains.python.psi.impl;

import com.intellij.psi.PsiElement;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyTypedElement;
import com.jetbrains.python.psi.types.PyClassTypeImpl;
import com.jetbrains.python.psi.types.PyCollectionTypeImpl;
import com.jetbrains.python.psi.types.PyNoneType;
import com.jetbrains.python.psi.types.PyTupleType;
import com.jetbrains.python.psi.types.PyType;
import com.jetbrains.python.psi.types.PyUnionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Computes types on demand from annotations, assigned and default values, constructor calls and
 * returned values. It resolves names through PyResolver and builds builtin types from the builtins
 * module. A per-thread identity set stops endless recursion: an element whose type is already
 * being computed gives null.
 */
public final class PyTypeEvaluator {
    private static final Map<String, String> TYPING = Map.of("List", "list", "Dict", "dict", "Set", "set",
        "FrozenSet", "frozenset", "Tuple", "tuple", "Type", "type", "Text", "str");

    private static final ThreadLocal<Set<PsiElement>> IN_PROGRESS =
        ThreadLocal.withInitial(() -> Collections.newSetFromMap(new IdentityHashMap<>()));

    public static PyType type(PyTypedElement element) {
        if (element instanceof PyNamedParameterImpl) {
            return parameterType((PyNamedParameterImpl) element);
        }
        if (element instanceof PyClassImpl) {
            return new PyClassTypeImpl((PyClassImpl) element, true);
        }
        if (element instanceof PyTargetExpressionImpl) {
            return targetType((PyTargetExpressionImpl) element);
        }
        return element instanceof PyElementImpl ? expressionType((PyElementImpl) element) : null;
    }

    /** The annotation's type, else the default value's, else the class for self. */
    static PyType parameterType(PyNamedParameterImpl parameter) {
        if (parameter.annotation() != null) {
            return annotationType((PyElementImpl) parameter.annotation());
        }
        if (parameter.getDefaultValue() != null) {
            PyType type = expressionType((PyElementImpl) parameter.getDefaultValue());
            return type instanceof PyNoneType ? null : type;
        }
        PyClassImpl selfClass = parameter.isSelf() ? PyResolver.instanceClass(parameter, 0) : null;
        return selfClass == null ? null : new PyClassTypeImpl(selfClass, false);
    }

    static PyType targetType(PyTargetExpressionImpl target) {
        PyElementImpl statement = target.parent;
        if (statement != null && "AnnAssign".equals(statement.kind()) && statement.children.size() > 1) {
            return annotationType(statement.children.get(1));
        }
        PyExpression value = target.findAssignedValue();
        return value == null ? null : expressionType((PyElementImpl) value);
    }

    /** The annotated return type, else None without a returned value, else the first returned value's type. */
    static PyType returnType(PyFunctionImpl function) {
        if (!IN_PROGRESS.get().add(function)) {
            return null;
        }
        try {
            int annotationStart = annotationStart(function);
            if (annotationStart >= 0) {
                for (PyElementImpl child : function.children) {
                    if (child.start == annotationStart && child instanceof PyExpression) {
                        return annotationType(child);
                    }
                }
            }
            List<PyStatementImpl> returnStatements = new ArrayList<>();
            collectReturns(function.kid(PyStatementListImpl.class), returnStatements);
            // Takes the type of the first return whose value has a known type, where PyCharm
            // unites the types of all returned values.
            for (PyStatementImpl statement : returnStatements) {
                PyExpressionImpl value = statement.kid(PyExpressionImpl.class);
                PyType type = value == null ? null : expressionType(value);
                if (type != null) {
                    return type;
                }
            }
            boolean returnsValue = returnStatements.stream().anyMatch(statement -> statement.kid(PyExpressionImpl.class) != null);
            return returnsValue ? null : PyNoneType.INSTANCE;
        } finally {
            IN_PROGRESS.get().remove(function);
        }
    }

    /** Where the function's return annotation starts, or -1. */
    private static int annotationStart(PyFunctionImpl function) {
        function.file.sync();
        return function.node.has("returns") && function.node.get("returns").isJsonObject()
            ? function.node.getAsJsonObject("returns").get("s").getAsInt() : -1;
    }

    private static void collectReturns(PyElementImpl element, List<PyStatementImpl> out) {
        if (element == null) {
            return;
        }
        for (PyElementImpl child : element.children) {
            if (child instanceof PyStatementImpl && "Return".equals(child.kind())) {
                out.add((PyStatementImpl) child);
            } else if (!(child instanceof PyFunctionImpl || child instanceof PyClassImpl || "Lambda".equals(child.kind()))) {
                collectReturns(child, out);
            }
        }
    }

    /** The type a value of this expression has. */
    static PyType expressionType(PyElementImpl expression) {
        if (expression instanceof PyLiteralExpressionImpl) {
            String constant = ((PyLiteralExpressionImpl) expression).constantType();
            return "NoneType".equals(constant) ? PyNoneType.INSTANCE : builtin(expression, constant, List.of());
        }
        String kind = expression.kind();
        List<PyType> elements = new ArrayList<>();
        if (List.of("List", "Set", "Tuple", "Dict").contains(kind)) {
            List<PyExpressionImpl> items = expression.kids(PyExpressionImpl.class);
            if ("Tuple".equals(kind)) {
                items.forEach(item -> elements.add(expressionType(item)));
                return new PyTupleType(builtinClass(expression, "tuple"), elements);
            }
            // Only the first item gives the element type, where PyCharm unites the types of all
            // items. For a dict this is the first key and the first value, since children sort by
            // position. So [1, 'a'] gives a list of int here.
            if (!items.isEmpty()) {
                elements.add(expressionType(items.get(0)));
                if ("Dict".equals(kind) && items.size() > 1) {
                    elements.add(expressionType(items.get(1)));
                }
            }
            return builtin(expression, kind.toLowerCase(), elements.contains(null) ? List.of() : elements);
        }
        if (expression instanceof PyCallExpressionImpl) {
            PyExpression callee = ((PyCallExpressionImpl) expression).getCallee();
            PsiElement target = callee instanceof PyReferenceExpressionImpl ? PyResolver.resolve((PyReferenceExpressionImpl) callee) : null;
            if (target instanceof PyClassImpl) {
                return new PyClassTypeImpl((PyClassImpl) target, false);
            }
            return target instanceof PyFunctionImpl ? returnType((PyFunctionImpl) target) : null;
        }
        if (expression instanceof PyReferenceExpressionImpl) {
            PsiElement target = PyResolver.resolve((PyReferenceExpressionImpl) expression);
            if (target instanceof PyTypedElement && target != expression && IN_PROGRESS.get().add(target)) {
                try {
                    return type((PyTypedElement) target);
                } finally {
                    IN_PROGRESS.get().remove(target);
                }
            }
        }
        return null;
    }

    /** The type an annotation means. */
    static PyType annotationType(PyElementImpl annotation) {
        if (annotation instanceof PyStringLiteralExpressionImpl) {
            PyElementImpl named = PyResolver.lookup(annotation, ((PyStringLiteralExpressionImpl) annotation).getStringValue());
            return named instanceof PyClassImpl ? new PyClassTypeImpl((PyClassImpl) named, false) : null;
        }
        if (annotation instanceof PyLiteralExpressionImpl) {
            return "NoneType".equals(((PyLiteralExpressionImpl) annotation).constantType()) ? PyNoneType.INSTANCE : null;
        }
        if ("BinOp".equals(annotation.kind()) && "BitOr".equals(PyElementImpl.str(annotation.node, "op"))) {
            List<PyType> members = new ArrayList<>();
            annotation.kids(PyExpressionImpl.class).forEach(part -> members.add(annotationType(part)));
            return PyUnionType.union(members);
        }
        if ("Subscript".equals(annotation.kind())) {
            List<PyExpressionImpl> parts = annotation.kids(PyExpressionImpl.class);
            String base = parts.isEmpty() ? null : typeName(parts.get(0));
            List<PyType> arguments = new ArrayList<>();
            if (parts.size() > 1) {
                PyElementImpl slice = parts.get(1);
                List<PyExpressionImpl> items = "Tuple".equals(slice.kind()) ? slice.kids(PyExpressionImpl.class) : List.of((PyExpressionImpl) slice);
                for (PyExpressionImpl item : items) {
                    if (!"Ellipsis".equals(PyElementImpl.str(item.node, "k"))) {
                        arguments.add(annotationType(item));
                    }
                }
            }
            if ("Optional".equals(base)) {
                arguments.add(PyNoneType.INSTANCE);
                return PyUnionType.union(arguments);
            }
            if ("Union".equals(base)) {
                return PyUnionType.union(arguments);
            }
            if ("tuple".equals(base)) {
                return new PyTupleType(builtinClass(annotation, "tuple"), arguments);
            }
            if (List.of("list", "set", "frozenset", "dict").contains(base)) {
                return builtin(annotation, base, arguments.contains(null) ? List.of() : arguments);
            }
            return parts.isEmpty() ? null : annotationType(parts.get(0));
        }
        String name = typeName(annotation);
        if (name != null && !name.equals(annotation.getName())) {
            return builtin(annotation, name, List.of());
        }
        PsiElement target = annotation instanceof PyReferenceExpressionImpl ? PyResolver.resolve((PyReferenceExpressionImpl) annotation) : null;
        return target instanceof PyClassImpl ? new PyClassTypeImpl((PyClassImpl) target, false) : null;
    }

    /** The builtin a typing name stands for (List gives list), or the plain name of a reference. */
    private static String typeName(PyElementImpl reference) {
        if (!(reference instanceof PyReferenceExpressionImpl)) {
            return null;
        }
        String name = reference.getName();
        if (TYPING.containsKey(name) || "Optional".equals(name) || "Union".equals(name)) {
            PsiElement target = PyResolver.resolve((PyReferenceExpressionImpl) reference);
            String qualified = target instanceof PyElementImpl ? PyResolver.qualifiedName((PyElementImpl) target) : null;
            if (target == null || qualified != null && qualified.startsWith("typing.")) {
                return TYPING.getOrDefault(name, name);
            }
        }
        return name;
    }

    private static PyClassImpl builtinClass(PyElementImpl at, String name) {
        PyElementImpl found = PyResolver.binding(PyModules.builtins(at.getProject()), name, null);
        return found instanceof PyClassImpl ? (PyClassImpl) found : null;
    }

    private static PyType builtin(PyElementImpl at, String name, List<PyType> elements) {
        PyClassImpl pyClass = builtinClass(at, name);
        if (pyClass == null) {
            return null;
        }
        return elements.isEmpty() ? new PyClassTypeImpl(pyClass, false) : new PyCollectionTypeImpl(pyClass, false, elements);
    }
}
