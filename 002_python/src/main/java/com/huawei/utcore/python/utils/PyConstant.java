/*
 * Holds string constants shared by the Python utilities: on/off values, persisted configuration
 * keys, String.format templates for imports and file headers, and fully qualified names of web
 * framework route decorators.
 */
package com.huawei.utcore.python.utils;

/**
 * Py常量类
 *
 */
public class PyConstant {
    /**
     * The stored switches and the cached mock strategy hold one of these two values. ENABLED is
     * the default used when a switch was never saved.
     */
    public static final String ENABLED = "enabled";
    public static final String DISABLED = "disabled";

    /**
     * stmt import content
     */
    public static final String IMPORT_STATEMENT = "from %s import %s";

    /**
     * 版权声明和编码声明
     */
    public static final String HUAWEI_COPYRIGHT = "# Copyright (c) Acme Corp. "
            + "%s-%s. All rights reserved.";
    /**
     * This is the Python source encoding declaration line. It is written as a comment so the
     * interpreter reads the file as UTF-8.
     */
    public static final String FILE_UTF8_ENCODE = "# -*- coding: utf-8 -*-";

    /**
     * 测试文件源码根目录key
     */
    public static final String TEST_SOURCE_ROOT_KEY = "test_source_root_key";


    /**
     * These are the fully qualified names of the FastAPI decorators for each HTTP method, with one
     * entry for APIRouter and one for the FastAPI application class.
     */
    public static final String FASTAPI_ROUTING_GET = "fastapi.routing.APIRouter.get";
    public static final String FASTAPI_APPLICATIONS_GET = "fastapi.applications.FastAPI.get";
    public static final String FASTAPI_ROUTING_POST = "fastapi.routing.APIRouter.post";
    public static final String FASTAPI_APPLICATIONS_POST = "fastapi.applications.FastAPI.post";
    public static final String FASTAPI_ROUTING_PUT = "fastapi.routing.APIRouter.put";
    public static final String FASTAPI_APPLICATIONS_PUT = "fastapi.applications.FastAPI.put";
    public static final String FASTAPI_ROUTING_DELETE = "fastapi.routing.APIRouter.delete";
    public static final String FASTAPI_APPLICATIONS_DELETE = "fastapi.applications.FastAPI.delete";
    public static final String FASTAPI_ROUTING_PATCH = "fastapi.routing.APIRouter.patch";
    public static final String FASTAPI_APPLICATIONS_PATCH = "fastapi.applications.FastAPI.patch";
    /**
     * Flask decorators as defined on Scaffold, the shared base of Flask apps and blueprints: the
     * generic route plus one per HTTP method.
     */
    public static final String FLASK_ROUTE = "flask.scaffold.Scaffold.route";
    public static final String FLASK_GET = "flask.scaffold.Scaffold.get";
    public static final String FLASK_POST = "flask.scaffold.Scaffold.post";
    public static final String FLASK_PUT = "flask.scaffold.Scaffold.put";
    public static final String FLASK_DELETE = "flask.scaffold.Scaffold.delete";
    public static final String FLASK_PATCH = "flask.scaffold.Scaffold.patch";
    /**
     * Qualified name of FastAPI's Header parameter function, as opposed to a route decorator.
     */
    public static final String FASTAPI_HEADER = "fastapi.param_functions.Header";
    /**
     * These Django view decorators restrict which HTTP methods a view accepts.
     */
    public static final String DJANGO_GET = "django.views.decorators.http.require_GET";
    public static final String DJANGO_POST = "django.views.decorators.http.require_POST";
    public static final String DJANGO_REQUIRE = "django.views.decorators.http.require_http_methods";
    public static final String DJANGO_SAFE = "django.views.decorators.http.require_safe";

    /**
     * PythonConfig持久化key
     */
    public static final String UTBOT_PYTHON_ROUTE_CONFIG_CACHE_KEY = "utbot_python_route_config_cache";
    /**
     * Companion to the route key. PythonConfigCacheUtil keeps separate settings for targets with
     * and without routes under these two keys.
     */
    public static final String NOT_UTBOT_PYTHON_ROUTE_CONFIG_CACHE_KEY = "not_utbot_python_route_config_cache";

    /**
     * 标准开关key
     */
    public static final String ENABLE_INSPECTION_KEY = "enable_inspection_key";

    /**
     * 生成文件标记开关key
     */
    public static final String ENABLE_TEST_FUNCTION_MARK_KEY = "enable_test_function_mark_key";
}
