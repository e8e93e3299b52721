// Stand-in for PyCharm's Python parser: runs the interpreter's ast module on the text and builds the elements from its JSON tree.
package com.jetbrains.python.psi.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Builds the element tree by running the interpreter's ast module through a script copied once to
 * a temporary file, then turning each positioned JSON node into an element and attaching children
 * in text order. Unlike PyCharm's parser, only ast nodes with a position become elements.
 * Whitespace, comments, keyword and operator tokens, and parentheses around expressions therefore
 * get no elements of their own.
 */
final class PyTreeBuilder {
    private static Path script;

    private final PyFileImpl owner;

    private final String text;

    private PyTreeBuilder(PyFileImpl owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    /** Parses text and puts the top-level statements under root; elements belong to owner. */
    static void build(PyElementImpl root, PyFileImpl owner, String text) {
        JsonObject module = JsonParser.parseString(PythonInterpreter.run(script(), text)).getAsJsonObject();
        PyTreeBuilder builder = new PyTreeBuilder(owner, text);
        for (JsonElement statement : module.getAsJsonArray("body")) {
            builder.attach(root, builder.element(statement.getAsJsonObject()));
        }
    }

    private static synchronized Path script() {
        if (script == null) {
            try (InputStream in = PyTreeBuilder.class.getResourceAsStream("/python/pyast.py")) {
                script = Files.createTempFile("pyast", ".py");
                script.toFile().deleteOnExit();
                Files.write(script, in.readAllBytes());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return script;
    }

    private void attach(PyElementImpl parent, PyElementImpl child) {
        if (child != null) {
            child.parent = parent;
            parent.children.add(child);
        }
    }

    private static int num(JsonObject node, String key) {
        return node.get(key).getAsInt();
    }

    private static JsonObject obj(JsonObject node, String key) {
        JsonElement value = node.get(key);
        return value == null || !value.isJsonObject() ? null : value.getAsJsonObject();
    }

    private static List<JsonObject> list(JsonObject node, String key) {
        List<JsonObject> result = new ArrayList<>();
        JsonElement value = node.get(key);
        if (value != null && value.isJsonArray()) {
            for (JsonElement item : (JsonArray) value) {
                result.add(item.isJsonObject() ? item.getAsJsonObject() : null);
            }
        }
        return result;
    }

    /** Makes the element for one ast node, or null for a node without position. */
    private PyElementImpl element(JsonObject node) {
        if (node == null || !node.has("s")) {
            return null;
        }
        String kind = node.get("t").getAsString();
        int s = num(node, "s");
        int e = num(node, "e");
        switch (kind) {
            case "FunctionDef":
            case "AsyncFunctionDef":
                return function(node, s, e);
            case "ClassDef":
                return pyClass(node, s, e);
            case "Import":
            case "ImportFrom":
                PyElementImpl imports = kind.equals("Import") ? new PyImportStatementImpl(owner, node, s, e)
                    : new PyFromImportStatementImpl(owner, node, s, e);
                for (JsonObject alias : list(node, "names")) {
                    // A star import gets no element here, while PyCharm's from-import statement
                    // holds a star import element.
                    if (alias.has("s") && !"*".equals(PyElementImpl.str(alias, "name"))) {
                        attach(imports, new PyImportElementImpl(owner, alias, num(alias, "s"), num(alias, "e")));
                    }
                }
                return imports;
            case "Global":
                return new PyGlobalStatementImpl(owner, node, s, e);
            case "Call":
                return call(new PyCallExpressionImpl(owner, node, s, e), node, obj(node, "func"));
            case "Name":
            case "Attribute":
                boolean store = "Store".equals(PyElementImpl.str(node, "ctx"));
                PyElementImpl ref = store ? new PyTargetExpressionImpl(owner, node, s, e)
                    : new PyReferenceExpressionImpl(owner, node, s, e);
                attach(ref, element(obj(node, "value")));
                return ref;
            case "Constant":
                return "str".equals(PyElementImpl.str(node, "k")) || "bytes".equals(PyElementImpl.str(node, "k"))
                    ? new PyStringLiteralExpressionImpl(owner, node, s, e) : new PyLiteralExpressionImpl(owner, node, s, e);
            case "JoinedStr":
                return new PyStringLiteralExpressionImpl(owner, node, s, e);
            case "List":
                return generic(new PyListLiteralExpressionImpl(owner, node, s, e), node);
            case "keyword":
                return generic(new PyKeywordArgumentImpl(owner, node, s, e), node);
            case "arg":
                return generic(new PyNamedParameterImpl(owner, node, s, e), node);
            case "AugAssign":
                JsonObject target = obj(node, "target");
                if (target != null) {
                    target.addProperty("ctx", "Load");
                }
                return generic(new PyStatementImpl(owner, node, s, e), node);
            default:
                boolean statement = Character.isUpperCase(kind.charAt(0)) && STATEMENTS.contains("," + kind + ",");
                return generic(statement ? new PyStatementImpl(owner, node, s, e) : new PyExpressionImpl(owner, node, s, e), node);
        }
    }

    private static final String STATEMENTS = ",Return,Delete,Assign,AnnAssign,For,AsyncFor,While,If,With,AsyncWith,Match,"
        + "Raise,Try,TryStar,Assert,Nonlocal,Expr,Pass,Break,Continue,";

    /** Puts the elements of all child nodes under element, in text order. */
    private PyElementImpl generic(PyElementImpl element, JsonObject node) {
        List<PyElementImpl> found = new ArrayList<>();
        for (Map.Entry<String, JsonElement> field : node.entrySet()) {
            collect(field.getValue(), found);
        }
        found.sort(Comparator.comparingInt(child -> child.start));
        found.forEach(child -> attach(element, child));
        return element;
    }

    private void collect(JsonElement value, List<PyElementImpl> found) {
        if (value == null || value.isJsonNull() || value.isJsonPrimitive()) {
            return;
        }
        if (value.isJsonArray()) {
            value.getAsJsonArray().forEach(item -> collect(item, found));
            return;
        }
        JsonObject child = value.getAsJsonObject();
        PyElementImpl made = element(child);
        if (made != null) {
            found.add(made);
        } else if (!"JoinedStr".equals(PyElementImpl.str(child, "t"))) {
            child.entrySet().forEach(field -> collect(field.getValue(), found));
        }
    }

    private PyElementImpl call(PyCallExpressionImpl call, JsonObject node, JsonObject callee) {
        PyElementImpl calleeElement = element(callee);
        attach(call, calleeElement);
        if (node != null && "Call".equals(PyElementImpl.str(node, "t"))) {
            int open = skipSpace(calleeElement.end);
            int close = closing(open);
            PyArgumentListImpl arguments = new PyArgumentListImpl(owner, null, open, close);
            List<PyElementImpl> found = new ArrayList<>();
            collect(node.get("args"), found);
            collect(node.get("keywords"), found);
            found.sort(Comparator.comparingInt(child -> child.start));
            found.forEach(child -> attach(arguments, child));
            attach(call, arguments);
        }
        return call;
    }

    private List<PyElementImpl> decorators(JsonObject node) {
        List<PyElementImpl> result = new ArrayList<>();
        for (JsonObject decorator : list(node, "decorator_list")) {
            int at = text.lastIndexOf('@', num(decorator, "s"));
            boolean isCall = "Call".equals(PyElementImpl.str(decorator, "t"));
            PyDecoratorImpl element = new PyDecoratorImpl(owner, decorator, at, num(decorator, "e"));
            result.add(call(element, isCall ? decorator : null, isCall ? obj(decorator, "func") : decorator));
        }
        return result;
    }

    private PyElementImpl function(JsonObject node, int s, int e) {
        List<PyElementImpl> decorators = decorators(node);
        PyFunctionImpl function = new PyFunctionImpl(owner, node, decorators.isEmpty() ? s : decorators.get(0).start, e);
        function.nameOffset = nameOffset(s, "def", PyElementImpl.str(node, "name"));
        addDecorators(function, decorators);
        int open = text.indexOf('(', function.nameOffset);
        int close = closing(open);
        PyParameterListImpl parameters = new PyParameterListImpl(owner, null, open, close);
        JsonObject arguments = obj(node, "args");
        List<JsonObject> positional = new ArrayList<>(list(arguments, "posonlyargs"));
        positional.addAll(list(arguments, "args"));
        List<JsonObject> defaults = list(arguments, "defaults");
        for (int i = 0; i < positional.size(); i++) {
            int d = i - (positional.size() - defaults.size());
            attach(parameters, parameter(positional.get(i), d >= 0 ? defaults.get(d) : null, ""));
        }
        // A bare * separator or a / marker gives no parameter here, unlike PyCharm, which has
        // single-star and slash parameter elements for them.
        attach(parameters, parameter(obj(arguments, "vararg"), null, "*"));
        List<JsonObject> keywordOnly = list(arguments, "kwonlyargs");
        List<JsonObject> keywordDefaults = list(arguments, "kw_defaults");
        for (int i = 0; i < keywordOnly.size(); i++) {
            attach(parameters, parameter(keywordOnly.get(i), i < keywordDefaults.size() ? keywordDefaults.get(i) : null, ""));
        }
        attach(parameters, parameter(obj(arguments, "kwarg"), null, "**"));
        attach(function, parameters);
        attach(function, element(obj(node, "returns")));
        attach(function, body(node, e));
        return function;
    }

    private PyElementImpl parameter(JsonObject arg, JsonObject defaultValue, String stars) {
        if (arg == null) {
            return null;
        }
        int s = num(arg, "s") - stars.length();
        PyElementImpl defaultElement = element(defaultValue);
        PyNamedParameterImpl parameter = new PyNamedParameterImpl(owner, arg, s,
            defaultElement == null ? num(arg, "e") : defaultElement.end);
        parameter.stars = stars;
        attach(parameter, element(obj(arg, "annotation")));
        attach(parameter, defaultElement);
        return parameter;
    }

    private PyElementImpl pyClass(JsonObject node, int s, int e) {
        List<PyElementImpl> decorators = decorators(node);
        PyClassImpl pyClass = new PyClassImpl(owner, node, decorators.isEmpty() ? s : decorators.get(0).start, e);
        pyClass.nameOffset = nameOffset(s, "class", PyElementImpl.str(node, "name"));
        addDecorators(pyClass, decorators);
        int afterName = skipSpace(pyClass.nameOffset + PyElementImpl.str(node, "name").length());
        if (afterName < text.length() && text.charAt(afterName) == '(') {
            PyArgumentListImpl bases = new PyArgumentListImpl(owner, null, afterName, closing(afterName));
            List<PyElementImpl> found = new ArrayList<>();
            collect(node.get("bases"), found);
            collect(node.get("keywords"), found);
            found.sort(Comparator.comparingInt(child -> child.start));
            found.forEach(child -> attach(bases, child));
            attach(pyClass, bases);
        }
        attach(pyClass, body(node, e));
        return pyClass;
    }

    private void addDecorators(PyElementImpl owner, List<PyElementImpl> decorators) {
        if (!decorators.isEmpty()) {
            PyDecoratorListImpl list = new PyDecoratorListImpl(this.owner, null, decorators.get(0).start,
                decorators.get(decorators.size() - 1).end);
            decorators.forEach(decorator -> attach(list, decorator));
            attach(owner, list);
        }
    }

    private PyElementImpl body(JsonObject node, int end) {
        List<PyElementImpl> statements = new ArrayList<>();
        list(node, "body").forEach(statement -> statements.add(element(statement)));
        statements.removeIf(java.util.Objects::isNull);
        int s = statements.isEmpty() ? end : statements.get(0).start;
        PyStatementListImpl body = new PyStatementListImpl(owner, null, s, statements.isEmpty() ? end
            : statements.get(statements.size() - 1).end);
        statements.forEach(statement -> attach(body, statement));
        return body;
    }

    private int nameOffset(int from, String keyword, String name) {
        int at = text.indexOf(keyword, from);
        at = skipSpace(at + keyword.length());
        return text.startsWith(name, at) ? at : text.indexOf(name, from);
    }

    private int skipSpace(int at) {
        while (at < text.length() && (Character.isWhitespace(text.charAt(at)) || text.charAt(at) == '\\')) {
            at++;
        }
        return at;
    }

    /** The offset after the bracket closing the one at open, skipping strings and comments. */
    private int closing(int open) {
        int depth = 0;
        for (int i = open; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '#') {
                i = text.indexOf('\n', i);
                if (i < 0) {
                    break;
                }
            } else if (c == '\'' || c == '"') {
                String quote = text.startsWith(String.valueOf(c).repeat(3), i) ? String.valueOf(c).repeat(3) : String.valueOf(c);
                int j = i + quote.length();
                while (j < text.length() && !text.startsWith(quote, j)) {
                    j += text.charAt(j) == '\\' ? 2 : 1;
                }
                i = j + quote.length() - 1;
            } else if (c == '(' || c == '[' || c == '{') {
                depth++;
            } else if (c == ')' || c == ']' || c == '}') {
                depth--;
                if (depth == 0) {
                    return i + 1;
                }
            }
        }
        return text.length();
    }
}
