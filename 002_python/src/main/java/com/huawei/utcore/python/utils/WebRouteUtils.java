/*
 * Finds the web route decorator on a Python function in the IntelliJ PSI tree and builds a sample
 * request URL and HTTP method for it. Route detection resolves a decorator's callee to its
 * declaration and compares that declaration's qualified name against constant groups for Flask,
 * FastAPI and Django. For Flask and FastAPI, the URL joins a prefix taken from the router object's
 * constructor call with the decorator's own path argument. For Django, the path comes from
 * searching the function's usages for a call that resolves to django.urls.conf.path, and the
 * method comes from the view's decorators. Every URL starts from the same fixed localhost base.
 */
package com.huawei.utcore.python.utils;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.usageView.UsageInfo;
import com.jetbrains.python.codeInsight.PyPsiIndexUtil;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyDecorator;
import com.jetbrains.python.psi.PyDecoratorList;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFunction;
import com.jetbrains.python.psi.PyListLiteralExpression;
import com.jetbrains.python.psi.PyReferenceExpression;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.PyTargetExpression;

import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

/**
 * web路由工具类
 *
 */
public class WebRouteUtils {
    /**
     * 获取路由装饰器
     *
     * @param function 函数对象
     * @return 路由装饰器
     */
    public static Optional<PyDecorator> getRouteDecorator(@Nullable final PyFunction function) {
        final PyDecoratorList decoratorList = function.getDecoratorList();
        if (decoratorList == null) {
            // 没有装饰器
            return Optional.empty();
        }

        // 遍历所有的装饰器，返回第一个路由装饰器
        for (final PyDecorator decorator : decoratorList.getDecorators()) {
            // Decorators are scanned in source order, so if a function has two route decorators,
            // the one written first is returned.
            if (isRouteDecorator(decorator)) {
                return Optional.of(decorator);
            }
        }
        return Optional.empty();
    }

    /**
     * 是否是路由装饰器
     *
     * @param decorator 装饰器
     * @return 是否
     */
    public static boolean isRouteDecorator(final PyDecorator decorator) {
        if (decorator == null) {
            return false;
        }
        // An unresolved callee gives null, which matches neither branch below, so the method
        // returns false.
        PsiElement element = getDecoratorCalleeFunction(decorator);
        if (element instanceof PyFunction) {
            final PyFunction func = (PyFunction)element;
            final String qualifiedName = func.getQualifiedName();
            boolean isRoute = isFlaskRoute(qualifiedName);
            // The non-short-circuit |= runs all three checks. The result is true when the name
            // belongs to any framework's group.
            isRoute |= isFastApiRoute(qualifiedName);
            isRoute |= isDjangoRoute(qualifiedName);
            return isRoute;
        } else if (element instanceof PyTargetExpression) {
            // django
            final PyTargetExpression pyTargetExpression = (PyTargetExpression)element;
            // A callee that resolves to an assigned variable, not a function definition, is only
            // compared against the Django names.
            String qualifiedName = pyTargetExpression.getQualifiedName();
            return isDjangoRoute(qualifiedName);
        }
        return false;
    }

    /**
     * 是fastAPI路由装饰器
     *
     * @param decorator 装饰器
     * @return 是否
     */
    public static boolean isFastApiRouteDecorator(final PyDecorator decorator) {
        // The decorator must be non-null, because getDecoratorCalleeFunction wraps it with
        // Optional.of.
        PsiElement element = getDecoratorCalleeFunction(decorator);
        if (element instanceof PyFunction) {
            final PyFunction func = (PyFunction)element;
            final String qualifiedName = func.getQualifiedName();
            return isFastApiRoute(qualifiedName);
        }
        return false;
    }

    /**
     * 是flask路由装饰器
     *
     * @param decorator 装饰器
     * @return 是否
     */
    public static boolean isFlaskRouteDecorator(final PyDecorator decorator) {
        PsiElement element = getDecoratorCalleeFunction(decorator);
        if (element instanceof PyFunction) {
            final PyFunction func = (PyFunction)element;
            final String qualifiedName = func.getQualifiedName();
            return isFlaskRoute(qualifiedName);
        }
        return false;
    }

    /**
     * 获取装饰器调用的函数
     *
     * @param decorator 路由装饰器
     * @return 函数
     */
    public static PsiElement getDecoratorCalleeFunction(final PyDecorator decorator) {
        // The chain goes from callee expression to its reference to the resolved declaration. If
        // any step is missing, for example when the callee is itself a call and has no reference,
        // the result is null.
        return Optional.of(decorator).map(PyCallExpression::getCallee).map(PsiElement::getReference)
            .map(PsiReference::resolve).orElse(null);
    }

    /**
     * 是否是 flask的路由
     *
     * @param qualifiedName 路由函数限定名
     * @return 是否
     */
    public static boolean isFlaskRoute(final String qualifiedName) {
        // equals is called on the constant, so a null qualified name gives false instead of
        // throwing.
        boolean isRoute = PyConstant.FLASK_ROUTE.equals(qualifiedName);
        isRoute |= PyConstant.FLASK_GET.equals(qualifiedName);
        isRoute |= PyConstant.FLASK_POST.equals(qualifiedName);
        isRoute |= PyConstant.FLASK_PUT.equals(qualifiedName);
        isRoute |= PyConstant.FLASK_DELETE.equals(qualifiedName);
        isRoute |= PyConstant.FLASK_PATCH.equals(qualifiedName);
        return isRoute;
    }

    /**
     * 是否是fastapi的路由
     *
     * @param qualifiedName 路由函数限定名
     * @return 是否
     */
    public static boolean isFastApiRoute(final String qualifiedName) {
        boolean isRoute = PyConstant.FASTAPI_ROUTING_GET.equals(qualifiedName);
        isRoute |= PyConstant.FASTAPI_ROUTING_POST.equals(qualifiedName);
        isRoute |= PyConstant.FASTAPI_ROUTING_PUT.equals(qualifiedName);
        isRoute |= PyConstant.FASTAPI_ROUTING_DELETE.equals(qualifiedName);
        isRoute |= PyConstant.FASTAPI_ROUTING_PATCH.equals(qualifiedName);

        // The second group checks the same five verbs against the applications constants, so
        // decorators resolving to either group count as FastAPI routes.
        isRoute |= PyConstant.FASTAPI_APPLICATIONS_GET.equals(qualifiedName);
        isRoute |= PyConstant.FASTAPI_APPLICATIONS_POST.equals(qualifiedName);
        isRoute |= PyConstant.FASTAPI_APPLICATIONS_PUT.equals(qualifiedName);
        isRoute |= PyConstant.FASTAPI_APPLICATIONS_DELETE.equals(qualifiedName);
        isRoute |= PyConstant.FASTAPI_APPLICATIONS_PATCH.equals(qualifiedName);
        return isRoute;
    }

    /**
     * 是否是django的路由
     *
     * @param qualifiedName 路由函数限定名
     * @return 是否
     */
    public static boolean isDjangoRoute(final String qualifiedName) {
        // The Django group has four names, and getDjangoMethod reads the method from decorators
        // matched here.
        boolean isRoute = PyConstant.DJANGO_GET.equals(qualifiedName);
        isRoute |= PyConstant.DJANGO_POST.equals(qualifiedName);
        isRoute |= PyConstant.DJANGO_SAFE.equals(qualifiedName);
        isRoute |= PyConstant.DJANGO_REQUIRE.equals(qualifiedName);
        return isRoute;
    }

    /**
     * 获取路由的后缀
     * @param routeDecorator 路由装饰器
     * @return 路由
     */
    public static String getSuffixRoutePath(PyDecorator routeDecorator) {
        if (routeDecorator == null) {
            return "";
        }
        final PsiElement pathElement;
        // FastAPI is checked before Flask. The argument is looked up by position 0 or by its
        // keyword name.
        if (isFastApiRouteDecorator(routeDecorator)) {
            // fastApi 中路由路径为 path 参数
            pathElement = routeDecorator.getArgument(0, "path", PsiElement.class);
        } else if (isFlaskRouteDecorator(routeDecorator)) {
            // Flask 中路由路径为 rule 参数
            pathElement = routeDecorator.getArgument(0, "rule", PsiElement.class);
        } else {
            return "";
        }
        // Only a plain string literal is read; a variable, concatenation or other expression
        // yields an empty suffix.
        if (pathElement != null && pathElement instanceof PyStringLiteralExpression) {
            return ((PyStringLiteralExpression)pathElement).getStringValue();
        }
        return "";
    }

    /**
     * 获取分组路由前缀
     * 例如fastapi中
     * router = APIRouter(prefix='/items')
     * 则当前方法返回/items
     * @param decorator 路由装饰器
     * @return 路由前缀
     */
    public static String getPrefixRoute(PyDecorator decorator) {
        // This handles a qualified callee such as router.get, whose qualifier router is traced
        // back to its assignment.
        PyExpression callee = decorator.getCallee();
        if (!(callee instanceof PyReferenceExpression)) {
            return "";
        }
        PsiElement[] children = callee.getChildren();
        // Anything other than exactly one child element is treated as having no prefix.
        if (children.length != 1) {
            return "";
        }
        PsiElement ref = children[0];
        if (ref instanceof PyReferenceExpression) {
            PsiElement resolve = ref.getReference().resolve();
            if (resolve instanceof PyTargetExpression) {
                // For router = APIRouter(prefix='/items'), the assigned value is that call, and
                // prefix is read by keyword or first position, giving "/items".
                PyExpression value = ((PyTargetExpression) resolve).findAssignedValue();
                if (value instanceof PyCallExpression) {
                    PsiElement prefix = ((PyCallExpression) value).getArgument(0, "prefix", PsiElement.class);
                    if (prefix instanceof PyStringLiteralExpression) {
                        return ((PyStringLiteralExpression) prefix).getStringValue();
                    }
                }
            }
        }
        return "";
    }

    /**
     * 拼接请求路由
     * @param decorator 路由装饰器
     * @return 请求地址
     */
    public static String getRequestUrl(PyDecorator decorator) {
        StringBuilder url = new StringBuilder();
        // The host and port are fixed, whatever the project's configuration.
        url.append("http://localhost:8080");

        String prefixRoute = getPrefixRoute(decorator);
        String suffixRoutePath = getSuffixRoutePath(decorator);
        // Paths.get joins the prefix and suffix with the platform separator. For example, "/items"
        // and "/{id}" become "/items/{id}" on Unix and use backslashes on Windows, which the next
        // step normalises.
        url.append(Paths.get(prefixRoute, suffixRoutePath));

        return url.toString().replace("\\", "/").replace("{", "").replace("}", "");
    }

    /**
     * 路由的请求方法 例如flask.scaffold.Scaffold.route 返回route
     * @param decorator 路由装饰器
     * @return 请求方法
     */
    public static String getRequestMethod(PyDecorator decorator) {
        PsiElement element = getDecoratorCalleeFunction(decorator);
        if (element instanceof PyFunction) {
            final PyFunction func = (PyFunction)element;
            final String qualifiedName = func.getQualifiedName();
            // The text after the last dot is returned. For a name with no dot, lastIndexOf gives
            // -1 and substring(0) returns the whole name.
            int index = qualifiedName.lastIndexOf(".");
            return qualifiedName.substring(index + 1);
        }
        return "";
    }

    /**
     * django 获取访问路径
     * 例如：http://localhost:8080/user/login
     * @param function 函数
     * @return 访问路径
     */
    public static String getDjangoRequestPath(PyFunction function) {
        StringBuilder url = new StringBuilder();
        url.append("http://localhost:8080");

        // 获取path配置的路径
        String djangoRoutePath = getDjangoRoutePath(function);
        if (!(djangoRoutePath.startsWith("/") || djangoRoutePath.startsWith("\\"))) {
            djangoRoutePath = "/" + djangoRoutePath;
        }
        // The brace and backslash clean-up below works the same way as in getRequestUrl.
        url.append(djangoRoutePath);
        return url.toString().replace("\\", "/").replace("{", "").replace("}", "");
    }

    /**
     * 由函数反向寻找路由path
     * @param function 函数
     * @return 路由path
     */
    private static String getDjangoRoutePath(PyFunction function) {
        // 找到所有该方法的调用地方
        final List<UsageInfo> usageInfos = PyPsiIndexUtil.findUsages(function, false);
        // The path is read from the first usage that is a path call with a literal first argument.
        // Usages whose route is not a string literal are filtered out, so a later usage can still
        // supply the path.
        return usageInfos.stream()
                // 定位元素位置
                .map(UsageInfo::getElement)
                // 只处理 PyReferenceExpression
                .filter(element -> element instanceof PyReferenceExpression)
                // 找到父节点的 PyCallExpression
                .map(element -> PsiTreeUtil.getParentOfType(element, PyCallExpression.class))
                .filter(Objects::nonNull)
                // 是否是 path 方法调用
                .filter(WebRouteUtils::isDjangoPathCall)
                // 取路由path配置的第一个参数
                .map(pyCallExpression -> pyCallExpression.getArgument(0, "route", PsiElement.class))
                .filter(element -> element instanceof PyStringLiteralExpression)
                .map(element -> ((PyStringLiteralExpression)element).getStringValue())
                .findFirst()
                .orElse("");
    }

    /**
     * 是否是path的路由
     * @param function 函数
     * @return 是否
     */
    public static boolean isDjangoRoute(PyFunction function) {
        // This applies the same usage search as getDjangoRoutePath but only checks existence, so a
        // view registered with a non-literal route still counts.
        final List<UsageInfo> usageInfos = PyPsiIndexUtil.findUsages(function, false);
        return usageInfos.stream()
               .map(UsageInfo::getElement)
               .filter(element -> element instanceof PyReferenceExpression)
               .map(element -> PsiTreeUtil.getParentOfType(element, PyCallExpression.class))
               .filter(Objects::nonNull)
               .anyMatch(WebRouteUtils::isDjangoPathCall);
    }

    /**
     * Whether the call's callee resolves to django.urls.conf.path. A callee that is itself a call,
     * such as cache_page(60)(view), has no reference and gives false.
     */
    private static boolean isDjangoPathCall(PyCallExpression pyCallExpression) {
        // getReference is null for a callee such as a nested call, and ofNullable turns that into
        // false.
        PsiElement resolve = Optional.ofNullable(pyCallExpression.getCallee().getReference())
            .map(PsiReference::resolve).orElse(null);
        if (resolve instanceof PyTargetExpression) {
            String qualifiedName = ((PyTargetExpression)resolve).getQualifiedName();
            return "django.urls.conf.path".equals(qualifiedName);
        }
        return false;
    }

    /**
     * 获取请求类型
     * @param function 函数
     * @return 请求类型
     */
    public static String getDjangoMethod(PyFunction function) {
        // With no decorators at all, the method falls back to "get".
        PyDecoratorList decoratorList = function.getDecoratorList();
        if (decoratorList == null) {
            // 没有装饰器
            return "get";
        }

        for (PyDecorator decorator : decoratorList.getDecorators()) {
            // Only route decorators are examined, and the first one that yields a method decides
            // the result.
            if (isRouteDecorator(decorator)) {
                PsiElement psiElement = getDecoratorCalleeFunction(decorator);
                if (psiElement instanceof PyFunction) {
                    if (PyConstant.DJANGO_REQUIRE.equals(((PyFunction)psiElement).getQualifiedName())) {
                        // The first positional argument must be a list literal. Its raw text is
                        // stripped of brackets and quotes, then split on commas.
                        PsiElement argument = decorator.getArgument(0, PsiElement.class);
                        if (!(argument instanceof PyListLiteralExpression)) {
                            // A non-list argument, such as a variable holding the methods, skips
                            // to the next decorator.
                            continue;
                        }
                        String[] split = argument.getText().replace("[", "")
                                .replace("]", "")
                                .replace("\"", "")
                                .replace("'", "").split(",");
                        // For ["POST", 'get'], the text becomes "POST, get", the first part is
                        // "POST", and the result is "post". An empty list gives [""], so the
                        // result is "".
                        if (split.length > 0) {
                            return split[0].trim().toLowerCase(Locale.ROOT);
                        }
                    }
                }
                if (psiElement instanceof PyTargetExpression) {
                    String name = ((PyTargetExpression)psiElement).getName();
                    if (name != null) {
                        // For a name with exactly two underscore-separated parts, such as
                        // require_POST, the second part lowercased ("post") is the method, and
                        // "safe" maps to "get".
                        String[] splitEle = name.split("_");
                        if (splitEle.length == 2) {
                            final String method = splitEle[1].toLowerCase(Locale.ROOT);
                            if ("safe".equals(method)) {
                                return "get";
                            }
                            return method;
                        }
                    }
                }
            }
        }
        // The method falls back to "get" when no route decorator yields a method.
        return "get";
    }
}
