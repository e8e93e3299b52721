/*
 * Runs route-aware generation against small Flask, FastAPI and Django sources added to the sample
 * project. A parameterized test runs the generate action on each web module and checks the count
 * and request calls of the written tests. Other tests check that a module with no routes is
 * refused, and check the HTTP method and URL read from each decorator. The project and files are
 * set up once for the class, so each generated file is deleted after it is checked.
 */
package com.huawei.utcore.python.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.utcore.python.SamplePyProject;
import com.intellij.idea.Main;
import com.jetbrains.python.psi.PyDecorator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Routes resolved into Debian's Flask, FastAPI and Django (for /usr/bin/python3); requests tests for them. */
class WebRouteUtilsTest {
    /**
     * Flask covers route and every verb decorator, a keyword rule and an undecorated helper.
     * FastAPI adds an APIRouter prefix, a Header alias and an async handler. Django covers
     * require_* decorators, an undecorated view, a non-request function and a view wrapped in
     * cache_page in urls.py.
     */
    private static final Map<String, String> FILES = Map.of(
        "flask_app.py", "from flask import Flask\napp = Flask(__name__)\n@app.route('/hello')\ndef hello(): return 0\n"
            + "@app.get('/items/<int:pk>')\ndef item(pk: int): return pk\n@app.post(rule='/items')\ndef create(): return 0\n"
            + "@app.put('/items')\ndef put_item(): return 0\n@app.delete('/items')\ndef drop(): return 0\n"
            + "@app.patch('/items')\ndef patch_item(): return 0\ndef helper(x: int) -> int: return x\n",
        "fast_api.py", "from fastapi import APIRouter, FastAPI, Header\napp = FastAPI()\nrouter = APIRouter(prefix='/users')\n"
            + "@app.get('/items/{item_id}')\ndef read_item(item_id: int): return 0\n@router.post('/login')\n"
            + "def login(token: str = Header(None, alias='X-Token')): return 0\n@router.delete(path='/{user_id}')\n"
            + "def remove(user_id: int): return 0\n@router.get('/')\nasync def users(): return 0\n",
        "blog/__init__.py", "",
        "blog/views.py", "from django.views.decorators.http import require_GET, require_POST, require_http_methods, "
            + "require_safe\n@require_GET\ndef index(request): return 0\n@require_POST\ndef login(request): return 0\n"
            + "@require_safe\ndef about(request): return 0\n@require_http_methods(['PUT', 'GET'])\n"
            + "def update(request, pk): return 0\ndef plain(request): return 0\ndef unrouted(x): return x\n"
            + "def cached(request): return 0\n",
        "blog/urls.py", "from django.urls import path\nfrom django.views.decorators.cache import cache_page\nfrom blog import views\n"
            + "urlpatterns = [path('', views.index), path('user/login', views.login), path('about/', views.about), "
            + "path(route='items/<pk>/', view=views.update), path('plain', views.plain), path('cached', cache_page(60)(views.cached))]\n");

    /**
     * Static, so one folder serves every test in the class, matching the one-time setup.
     */
    @TempDir
    static Path root;

    private static SamplePyProject sample;

    @BeforeAll
    static void setUp() throws Exception {
        // Both properties are set before the project is created. Only the interpreter property is
        // cleared after all tests.
        System.setProperty("python.interpreter", "/usr/bin/python3");
        System.setProperty("idea.config.path", root.resolve("config").toString());
        sample = SamplePyProject.create(root);
        for (Map.Entry<String, String> file : FILES.entrySet()) {
            Files.createDirectories(root.resolve(file.getKey()).getParent());
            Files.writeString(root.resolve(file.getKey()), file.getValue());
        }
    }

    @AfterAll
    static void tearDown() {
        System.clearProperty("python.interpreter");
    }

    /**
     * Each row gives the source file, the number of generated test functions and the request calls
     * that must appear.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "flask_app.py|6|get(url=f'http://localhost:8080/hello',params={},headers={}|get(url=f'http://localhost:8080/items/<int:pk>'"
            + "|post(url=f'http://localhost:8080/items',json={}|put(url=|delete(url=|patch(url=",
        "fast_api.py|4|get(url=f'http://localhost:8080/items/item_id',params={}|post(url=f'http://localhost:8080/users/login',"
            + "json={},headers={'X-Token':'value'}|delete(url=f'http://localhost:8080/users/user_id'|get(url=f'http://localhost:8080/users',",
        "blog/views.py|5|get(url=f'http://localhost:8080/',|post(url=f'http://localhost:8080/user/login',json={}"
            + "|get(url=f'http://localhost:8080/about/'|put(url=f'http://localhost:8080/items/<pk>/'|get(url=f'http://localhost:8080/plain'"})
    void requestsTestPerRoute(String source, int routes, String calls) throws Exception {
        // Runs the generate action on the file with every function selected, and expects exit code
        // 0.
        assertEquals(0, Main.run(root.toString(), "action", "GeneratePyTestAction", source, "--press", "Select All"));

        // Only the file name is used, so blog/views.py becomes tests/test_views.py.
        Path testFile = root.resolve("tests/test_" + Path.of(source).getFileName());
        String text = Files.readString(testFile);
        // Splitting on "\ndef test_" yields one more part than there are tests. Flask gives 6
        // because helper has no route; Django gives 5 because unrouted and cached are left out.
        assertEquals(routes, text.split("\ndef test_").length - 1, text);
        assertTrue(text.contains("from requests import get\n"), text);
        for (String call : calls.split("\\|")) {
            assertTrue(text.contains("response = " + call), call + " in " + text);
        }
        // The requests imports become a placeholder assignment so validation does not need
        // requests installed.
        sample.assertValidPython(text.replaceAll("from requests import \\w+", "requests = 0"));
        // Deleting the file leaves no test file behind for the next row or test in the shared
        // folder.
        Files.delete(testFile);
    }

    @Test
    void requestsNotOfferedWithoutRoutes() throws Exception {
        // calc.py has no routes, so asking for the requests framework must end with a non-zero
        // exit and write no file.
        assertNotEquals(0, Main.run(root.toString(), "action", "GeneratePyTestAction", "calc.py", "--press", "Select All",
            "--set", "Test framework=pytest_requests"));
        assertFalse(Files.exists(root.resolve("tests/test_calc.py")));
    }

    @Test
    void methodPerDecorator() {
        // A Flask route decorator reports "route"; the verb decorators report their own names,
        // whether the rule is given by position or as rule=.
        assertEquals(Map.of("hello", "route", "item", "get", "create", "post", "put_item", "put", "drop", "delete",
            "patch_item", "patch"), perRoute("flask_app.py", WebRouteUtils::getRequestMethod));
        assertEquals(Map.of("read_item", "get", "login", "post", "remove", "delete", "users", "get"),
            perRoute("fast_api.py", WebRouteUtils::getRequestMethod));
    }

    @Test
    void routerPrefixJoinedWithPath() {
        // The router prefix /users is joined with the path, and "/" adds nothing, giving /users.
        // Braces around path parameters are dropped, so {item_id} becomes item_id.
        assertEquals(Map.of("read_item", "http://localhost:8080/items/item_id", "login", "http://localhost:8080/users/login",
            "remove", "http://localhost:8080/users/user_id", "users", "http://localhost:8080/users"),
            perRoute("fast_api.py", WebRouteUtils::getRequestUrl));
    }

    @Test
    void djangoMethodFromDecorator() {
        Map<String, String> methods = new TreeMap<>();
        PythonUtils.getAllFunctions(sample.file("blog/views.py")).stream().filter(WebRouteUtils::isDjangoRoute)
            .forEach(function -> methods.put(function.getName(), WebRouteUtils.getDjangoMethod(function)));
        // Traced: require_safe gives get, and require_http_methods(['PUT', 'GET']) gives put, its
        // first entry. The undecorated plain gives get. cached, reached only through cache_page,
        // and unrouted are not counted as routes.
        assertEquals(Map.of("index", "get", "login", "post", "about", "get", "update", "put", "plain", "get"), methods);
    }

    private static Map<String, String> perRoute(String path, Function<PyDecorator, String> rule) {
        // Only functions with a route decorator get an entry. Sorted keys make failure messages
        // stable, and map equality ignores order anyway.
        Map<String, String> result = new TreeMap<>();
        PythonUtils.getAllFunctions(sample.file(path)).forEach(function -> WebRouteUtils.getRouteDecorator(function)
            .ifPresent(decorator -> result.put(function.getName(), rule.apply(decorator))));
        return result;
    }
}
