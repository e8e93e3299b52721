// Stand-in for PyCharm's Python resolve: scopes of a file, imports to project and sys.path modules, members of modules, classes and instances.
package com.jetbrains.python.psi.impl;

import com.intellij.psi.PsiElement;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFunction;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Resolves names by walking the parsed tree, with no type evaluation context. A plain name goes
 * through the enclosing scopes, then module-level star imports, then a bundled builtins module. A
 * qualified name goes through the module, class or instance that its qualifier resolves to. Any
 * chain of steps deeper than MAX_DEPTH gives null, so cyclic imports or base classes stop instead
 * of recursing forever.
 */
public final class PyResolver {
    private static final int MAX_DEPTH = 40;

    static PsiElement resolve(PyReferenceExpressionImpl reference) {
        return resolve(reference, 0);
    }

    private static PsiElement resolve(PyElementImpl expression, int depth) {
        if (depth > MAX_DEPTH || !(expression instanceof PyReferenceExpressionImpl)) {
            return null;
        }
        PyReferenceExpressionImpl reference = (PyReferenceExpressionImpl) expression;
        PyElementImpl qualifier = reference.qualifier();
        if (qualifier == null) {
            return follow(lookup(reference, reference.getName()), depth + 1);
        }
        PsiElement base = qualifier instanceof PyCallExpressionImpl ? classCalled((PyCallExpressionImpl) qualifier, depth + 1)
            : resolve(qualifier, depth + 1);
        return member(base, reference.getName(), depth + 1);
    }

    /** The innermost scope (file, function or class) whose names code at element sees first. */
    static PyElementImpl scopeOf(PyElementImpl element) {
        PyElementImpl child = element;
        for (PyElementImpl p = element.parent; p != null; child = p, p = p.parent) {
            if (p instanceof PyFileImpl
                || p instanceof PyFunctionImpl && (child instanceof PyStatementListImpl || child instanceof PyParameterListImpl)
                || p instanceof PyClassImpl && child instanceof PyStatementListImpl) {
                return p;
            }
        }
        return element.file;
    }

    /** The definition a plain name means at element: enclosing function scopes, the class directly around, the module, builtins. */
    static PyElementImpl lookup(PyElementImpl at, String name) {
        PyElementImpl scope = scopeOf(at);
        boolean innermost = true;
        while (scope != null) {
            if (innermost || !(scope instanceof PyClassImpl)) {
                PyElementImpl found = binding(scope, name, at);
                if (found != null) {
                    return found;
                }
            }
            innermost = false;
            scope = scope instanceof PyFileImpl ? null : scopeOf(scope);
        }
        PsiElement starred = starImported(at.file, name, 0);
        if (starred != null) {
            return (PyElementImpl) starred;
        }
        PyFileImpl builtins = PyModules.builtins(at.getProject());
        return at.file == builtins ? null : binding(builtins, name, null);
    }

    /** The definition of name in one scope: the last one before at, else the last one. */
    static PyElementImpl binding(PyElementImpl scope, String name, PyElementImpl at) {
        List<PyElementImpl> bindings = new ArrayList<>();
        if (scope instanceof PyFunctionImpl) {
            bindings.addAll(scope.kid(PyParameterListImpl.class).kids(PyNamedParameterImpl.class));
        }
        PyElementImpl body = scope instanceof PyFileImpl ? scope : scope.kid(PyStatementListImpl.class);
        if (body != null) {
            collectBindings(body, bindings);
        }
        PyElementImpl before = null;
        PyElementImpl last = null;
        for (PyElementImpl binding : bindings) {
            if (name.equals(binding.getName())) {
                last = binding;
                // Among bindings in one scope, it picks the last one that starts at an earlier
                // offset in the same file. This goes by text position alone, so a binding in an
                // earlier branch wins even if Python would not run that branch.
                if (at != null && binding.file == at.file && binding.start < at.start) {
                    before = binding;
                }
            }
        }
        return before != null ? before : last;
    }

    private static void collectBindings(PyElementImpl element, List<PyElementImpl> out) {
        element.file.sync();
        for (PyElementImpl child : element.children) {
            // global and nonlocal statements are not read here. So a name declared global and
            // assigned inside a function counts as a binding of that function, where Python binds
            // it at module level.
            if (child instanceof PyFunctionImpl || child instanceof PyClassImpl || child instanceof PyImportElementImpl
                || child instanceof PyTargetExpressionImpl && ((PyTargetExpressionImpl) child).qualifier() == null) {
                out.add(child);
            }
            if (!(child instanceof PyFunctionImpl || child instanceof PyClassImpl || "Lambda".equals(child.kind()))) {
                collectBindings(child, out);
            }
        }
    }

    /** An import element stands for what it imports. */
    private static PsiElement follow(PyElementImpl element, int depth) {
        if (!(element instanceof PyImportElementImpl) || depth > MAX_DEPTH) {
            return element;
        }
        PyImportElementImpl imported = (PyImportElementImpl) element;
        String name = imported.importedName();
        if (imported.parent instanceof PyFromImportStatementImpl) {
            PyFromImportStatementImpl statement = (PyFromImportStatementImpl) imported.parent;
            return member(fromModule(statement), name, depth + 1);
        }
        List<String> components = Arrays.asList(name.split("\\."));
        return PyModules.findModule(element.getProject(), imported.alias() != null ? components : components.subList(0, 1));
    }

    private static PyFileImpl fromModule(PyFromImportStatementImpl statement) {
        List<String> components = statement.module() == null ? List.of() : Arrays.asList(statement.module().split("\\."));
        if (statement.level() == 0) {
            return PyModules.findModule(statement.getProject(), components);
        }
        if (statement.file.getVirtualFile() == null) {
            return null;
        }
        File folder = statement.file.getVirtualFile().toFile().getParentFile();
        for (int i = 1; i < statement.level() && folder != null; i++) {
            folder = folder.getParentFile();
        }
        return folder == null ? null : PyModules.moduleIn(statement.getProject(), folder, components);
    }

    /** name looked up in a module, a class (with its bases) or the class of an instance. */
    static PsiElement member(PsiElement base, String name, int depth) {
        if (base == null || depth > MAX_DEPTH) {
            return null;
        }
        if (base instanceof PyFileImpl) {
            PyFileImpl module = (PyFileImpl) base;
            PyElementImpl found = binding(module, name, null);
            if (found != null) {
                PsiElement followed = follow(found, depth + 1);
                return followed != null ? followed : earlierBinding(module, name, found, depth + 1);
            }
            PsiElement starred = starImported(module, name, depth + 1);
            if (starred != null) {
                return starred;
            }
            File file = module.getVirtualFile() == null ? null : module.getVirtualFile().toFile();
            return file != null && file.getName().equals("__init__.py")
                ? PyModules.moduleIn(module.getProject(), file.getParentFile(), List.of(name)) : null;
        }
        if (base instanceof PyClassImpl) {
            return classMember((PyClassImpl) base, name, depth + 1);
        }
        PyClassImpl instanceOf = instanceClass(base, depth + 1);
        return instanceOf == null ? null : classMember(instanceOf, name, depth + 1);
    }

    /** name from the module's module-level "from m import *" statements, the last one first, as Python binds them. */
    private static PsiElement starImported(PyFileImpl module, String name, int depth) {
        List<PyFromImportStatementImpl> statements = module.descendants(PyFromImportStatementImpl.class);
        for (int i = statements.size() - 1; i >= 0 && depth <= MAX_DEPTH; i--) {
            PyFromImportStatementImpl statement = statements.get(i);
            PyFileImpl from = statement.starImport() && scopeOf(statement) == module ? fromModule(statement) : null;
            PsiElement found = from == null || from == module || !exported(from, name) ? null : member(from, name, depth + 1);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether "from module import *" takes name: it is listed in the module's __all__, else it does not start with _. */
    private static boolean exported(PyFileImpl module, String name) {
        PyElementImpl all = binding(module, "__all__", null);
        PyExpression names = all instanceof PyTargetExpressionImpl ? ((PyTargetExpressionImpl) all).findAssignedValue() : null;
        return names == null ? !name.startsWith("_") : ((PyElementImpl) names)
            .descendants(PyStringLiteralExpressionImpl.class).stream().anyMatch(literal -> name.equals(literal.getStringValue()));
    }

    /** An earlier definition that resolves, for a last one that does not ("try: from _c import X" over "class X"). */
    private static PsiElement earlierBinding(PyFileImpl module, String name, PyElementImpl last, int depth) {
        List<PyElementImpl> bindings = new ArrayList<>();
        collectBindings(module, bindings);
        PsiElement found = null;
        for (PyElementImpl binding : bindings) {
            if (binding != last && name.equals(binding.getName()) && depth <= MAX_DEPTH) {
                PsiElement followed = follow(binding, depth + 1);
                found = followed != null ? followed : found;
            }
        }
        return found;
    }

    private static PsiElement classMember(PyClassImpl pyClass, String name, int depth) {
        if (depth > MAX_DEPTH) {
            return null;
        }
        PyElementImpl found = binding(pyClass, name, null);
        if (found == null) {
            found = instanceAttribute(pyClass, name);
        }
        if (found != null) {
            return follow(found, depth + 1);
        }
        for (PyExpression base : pyClass.getSuperClassExpressions()) {
            PsiElement superClass = resolve((PyElementImpl) base, depth + 1);
            if (superClass instanceof PyClassImpl && superClass != pyClass) {
                PsiElement inherited = classMember((PyClassImpl) superClass, name, depth + 1);
                if (inherited != null) {
                    return inherited;
                }
            }
        }
        return null;
    }

    /** The first "self.name = ..." in the class's methods, __init__ first. */
    private static PyElementImpl instanceAttribute(PyClassImpl pyClass, String name) {
        List<PyFunction> methods = new ArrayList<>(Arrays.asList(pyClass.getMethods()));
        methods.sort((a, b) -> Boolean.compare(!"__init__".equals(a.getName()), !"__init__".equals(b.getName())));
        for (PyFunction method : methods) {
            for (PyTargetExpressionImpl target : ((PyElementImpl) method).descendants(PyTargetExpressionImpl.class)) {
                PyElementImpl owner = target.qualifier();
                if (!name.equals(target.getName()) || !(owner instanceof PyReferenceExpressionImpl)
                    || ((PyReferenceExpressionImpl) owner).qualifier() != null) {
                    continue;
                }
                PyElementImpl self = lookup(owner, owner.getName());
                if (self instanceof PyNamedParameterImpl && ((PyNamedParameterImpl) self).isSelf()) {
                    return target;
                }
            }
        }
        return null;
    }

    /** The class whose instance element holds: a target assigned a constructor call, self, an annotated parameter. */
    static PyClassImpl instanceClass(PsiElement element, int depth) {
        if (element instanceof PyTargetExpressionImpl) {
            PyExpression value = ((PyTargetExpressionImpl) element).findAssignedValue();
            if (value instanceof PyCallExpressionImpl) {
                return classCalled((PyCallExpressionImpl) value, depth + 1);
            }
            if (value instanceof PyReferenceExpressionImpl) {
                return instanceClass(resolve((PyElementImpl) value, depth + 1), depth + 1);
            }
        }
        if (element instanceof PyNamedParameterImpl) {
            PyNamedParameterImpl parameter = (PyNamedParameterImpl) element;
            if (parameter.isSelf()) {
                return (PyClassImpl) ((PyFunctionImpl) parameter.parent.parent).getContainingClass();
            }
            PsiElement annotation = parameter.annotation() == null ? null : resolve((PyElementImpl) parameter.annotation(), depth + 1);
            return annotation instanceof PyClassImpl ? (PyClassImpl) annotation : null;
        }
        return null;
    }

    private static PyClassImpl classCalled(PyCallExpressionImpl call, int depth) {
        PsiElement callee = call.getCallee() == null ? null : resolve((PyElementImpl) call.getCallee(), depth + 1);
        return callee instanceof PyClassImpl ? (PyClassImpl) callee : null;
    }

    /** module.name for module-level definitions, Class.name inside classes, null for local ones. */
    static String qualifiedName(PyElementImpl element) {
        element.file.sync();
        if (element instanceof PyTargetExpressionImpl && ((PyTargetExpressionImpl) element).qualifier() != null) {
            return null;
        }
        PyElementImpl scope = scopeOf(element);
        if (scope instanceof PyFileImpl) {
            String module = PyModules.moduleName((PyFileImpl) scope);
            return module == null || module.isEmpty() ? element.getName() : module + "." + element.getName();
        }
        if (scope instanceof PyClassImpl) {
            String owner = qualifiedName(scope);
            return owner == null ? null : owner + "." + element.getName();
        }
        return null;
    }
}
