/*
 * Stateless helpers for a Python test-generation feature built on the IntelliJ Python PSI. They
 * classify PyType values by name, pick out constructors, parameters and decorators, and locate or
 * mark test files and folders. The main path runs from a source PyFile to its "test_"-prefixed
 * counterpart in the folder TestSourceUtil chooses. It then goes through getAllFunctions and
 * findTestsForFunction to report which checkable functions have no test in that file. Nothing is
 * cached, so every call reads the PSI and the disk again.
 */
package com.huawei.utcore.python.utils

import com.huawei.utcore.common.utils.ApplicationUtil
import com.huawei.utcore.common.utils.FileUtils
import com.huawei.utcore.common.utils.ProjectUtil
import com.huawei.utcore.python.codegen.template.config.PythonTestModel
import com.intellij.ide.projectView.actions.MarkRootActionBase
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ContentEntry
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.util.Comparing
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.QualifiedName
import com.intellij.testIntegration.TestFinderHelper
import com.jetbrains.python.psi.PyClass
import com.jetbrains.python.psi.PyDecorator
import com.jetbrains.python.psi.PyElement
import com.jetbrains.python.psi.PyExpression
import com.jetbrains.python.psi.PyFile
import com.jetbrains.python.psi.PyFunction
import com.jetbrains.python.psi.PyNamedParameter
import com.jetbrains.python.psi.PyParameter
import com.jetbrains.python.psi.PyReferenceExpression
import com.jetbrains.python.psi.resolve.QualifiedNameFinder
import com.jetbrains.python.psi.types.PyClassType
import com.jetbrains.python.psi.types.PyTupleType
import com.jetbrains.python.psi.types.PyType
import com.jetbrains.python.psi.types.TypeEvalContext

import java.io.File
import java.nio.file.Paths
import java.util.ArrayList
import java.util.Optional
import java.util.stream.Collectors
import java.util.stream.Stream

import org.apache.commons.collections.CollectionUtils
import org.apache.commons.lang3.StringUtils
import org.jetbrains.jps.model.java.JavaSourceRootType

object PythonUtils {
    @JvmStatic
    fun isSkipCheckedFunction(function: PyFunction?): Boolean {
        // Null functions, unnamed functions and any name starting with "__" are skipped, so
        // "__init__" and "__helper" are both skipped before the test and @property checks run; a
        // plain "compute" with no decorator returns false.
        if (function == null || StringUtils.isEmpty(function.name) || function.name!!.startsWith("__")) {
            return true
        }
        return if (TestFinderHelper.isTest(function)) {
            true
        } else getDecorator(function, "property").isPresent
    }

    @JvmStatic
    fun getDecorator(function: PyFunction, decoratorName: String?): Optional<PyDecorator> {
        // A function with no decorator list yields empty rather than null, so callers can test
        // isPresent directly.
        val decoratorList = function.decoratorList ?: return Optional.empty<PyDecorator>()
        val decorator = decoratorList.findDecorator(decoratorName)
        return if (decorator != null) Optional.of(decorator) else Optional.empty()
    }

    @JvmStatic
    fun isProjectFileExcludeLib(pyFile: PsiFile): Boolean {
        // The false argument limits the check to project content, so a file that is only reachable
        // through a library or SDK root gives false.
        val project = pyFile.project
        // 获取文件的虚拟文件对象
        val virtualFile = pyFile.containingFile.virtualFile

        // 如果虚拟文件为空或无效，返回false
        return if (virtualFile == null || !virtualFile.isValid) {
            false
        } else ModuleUtilCore.projectContainsFile(project, virtualFile, false)
    }

    @JvmStatic
    fun markTest(testDir: VirtualFile, element: PsiElement) {
        // The modifiable model is taken outside the write action but is only committed inside it;
        // it is committed even when no content entry matches, in which case nothing changes.
        val module = ProjectUtil.getModule(element)
        val model = ModuleRootManager.getInstance(module).modifiableModel
        val entry: ContentEntry? = MarkRootActionBase.findContentEntry(model, testDir)
        if (entry != null) {
            // Any existing source folder for the same directory is removed first, so the directory
            // ends up registered once, as a test source, rather than twice. Only the first match
            // is removed.
            for (sourceFolder in entry.sourceFolders) {
                if (Comparing.equal(sourceFolder.file, testDir)) {
                    entry.removeSourceFolder(sourceFolder)
                    break
                }
            }
            entry.addSourceFolder(testDir, JavaSourceRootType.TEST_SOURCE)
        }
        // Committing a root model must happen under a write action; the project is saved in the
        // same action so the new test root is persisted.
        ApplicationUtil.runWriteAction {
            model.commit()
            module.project.save()
        }
    }

    @JvmStatic
    fun isNone(pyType: PyType): Boolean {
        // These checks compare only the short type name, so a type named "None" from any module
        // also matches.
        val name = pyType.name ?: return false
        return "None" == name
    }

    @JvmStatic
    fun isSimpleType(pyType: PyType?): Boolean {
        if (pyType == null) {
            return false
        }
        val name = pyType.name ?: return false
        // The match is exact and case-sensitive: "int" matches, while a subclass named "MyInt" or
        // a union type does not.
        return java.util.List.of("int", "float", "str", "bool").contains(name)
    }

    @JvmStatic
    fun isList(pyType: PyType): Boolean {
        val name = pyType.name ?: return false
        return "list" == name
    }

    @JvmStatic
    fun isSet(pyType: PyType): Boolean {
        val name = pyType.name ?: return false
        return "set" == name
    }

    @JvmStatic
    fun isDict(pyType: PyType): Boolean {
        val name = pyType.name ?: return false
        return "dict" == name
    }

    @JvmStatic
    fun isTuple(pyType: PyType): Boolean {
        // A PyTupleType is accepted whatever its name; any other type falls back to the name
        // check.
        if (pyType is PyTupleType) {
            return true
        }
        val name = pyType.name ?: return false
        return "tuple" == name
    }

    @JvmStatic
    fun isEnum(pyType: PyType): Boolean {
        // Only the direct base-class expressions are inspected. "class Color(Enum)" resolves to
        // enum.Enum and matches, but a class based on IntEnum (qualified name "enum.IntEnum") or
        // on another user enum does not. Non-reference bases such as subscriptions are skipped.
        if (pyType is PyClassType) {
            val pyClass = pyType.pyClass
            return Stream.of(*pyClass.superClassExpressions).anyMatch { pyExpression: PyExpression ->
                if (pyExpression !is PyReferenceExpression) {
                    return@anyMatch false
                }
                val resolvedClass = pyExpression.reference.resolve()
                if (resolvedClass !is PyClass) {
                    return@anyMatch false
                }
                "enum.Enum" == resolvedClass.qualifiedName
            }
        }
        return false
    }

    @JvmStatic
    fun getInit(pyClass: PyClass?): Optional<PyFunction> {
        if (pyClass == null) {
            return Optional.empty()
        }
        // An __init__ counts only when it has more than one parameter. "def __init__(self)" has
        // one and gives empty, while "def __init__(self, x)" is returned.
        return Stream.of(*pyClass.methods).filter { pyFunction: PyFunction ->
            if ("__init__" != pyFunction.name) {
                return@filter false
            }
            pyFunction.parameterList.parameters.size > 1
        }.findAny()
    }

    @JvmStatic
    fun getPyType(typeEvalContext: TypeEvalContext, pyElement: PyElement?): PyType? {
        if (pyElement is PyNamedParameter) {
            return pyElement.getArgumentType(typeEvalContext)
        }
        if (pyElement is PyClass) {
            return pyElement.getType(typeEvalContext)
        }
        return if (pyElement is PyFunction) {
            pyElement.getReturnStatementType(typeEvalContext)
        } else null
    }

    @JvmStatic
    fun getPyClass(pyType: PyType?): Optional<PyClass> {
        if (pyType is PyClassType) {
            return Optional.of(pyType.pyClass)
        }
        return Optional.empty()
    }

    @JvmStatic
    fun getParameters(pyFunction: PyFunction): List<PyParameter> {
        // Parameters that have a default and the self parameter are dropped. For "def f(self, a,
        // b=1)" only a remains. Star parameters are not filtered out by either check.
        return Stream.of(*pyFunction.parameterList.parameters)
            .filter { pyParameter: PyParameter -> !pyParameter.hasDefaultValue() }
            .filter { pyParameter: PyParameter -> !pyParameter.isSelf }
            .collect(Collectors.toList())
    }

    @JvmStatic
    fun getTestFile(model: PythonTestModel): File {
        // resolves the test file from the target directory and the file name
        return Paths.get(model.targetDir, model.fileName).toFile()
    }

    @JvmStatic
    fun getTestPyFile(srcFile: PyFile): Optional<PyFile> {
        // The test file name is the source name with a "test_" prefix, so "calc.py" maps to
        // "test_calc.py" inside the target folder.
        val testFileName = "test_" + srcFile.name
        val testFolder = TestSourceUtil.getTargetFolder(srcFile)
        val file = Paths.get(testFolder, testFileName).toFile()
        return getTestPyFile(file, srcFile.project)
    }

    @JvmStatic
    fun getTestPyFile(file: File, project: Project): Optional<PyFile> {
        // The file must already exist on disk; a missing virtual file, or a PSI file that is not
        // Python, gives empty.
        if (!file.exists()) {
            return Optional.empty<PyFile>()
        }
        val testVirtualFile = FileUtils.getVirtualFile(file, false) ?: return Optional.empty<PyFile>()
        var testFile: PyFile? = null
        val psiFile = FileUtils.getPsiFile(testVirtualFile, project)
        if (psiFile is PyFile) {
            testFile = psiFile
        }
        return Optional.ofNullable(testFile)
    }

    @JvmStatic
    fun getTestPyFile(model: PythonTestModel): Optional<PyFile> {
        val file = getTestFile(model)
        return getTestPyFile(file, model.project)
    }

    @JvmStatic
    fun getAllPyFiles(directory: PsiDirectory): List<PyFile> {
        val psiFiles = ArrayList<PyFile>()
        getAllPsiFiles(directory, psiFiles)
        return psiFiles
    }

    @JvmStatic
    fun getAllPsiFiles(directory: PsiDirectory, pyFiles: MutableList<PyFile>) {
        val files = directory.files
        for (file in files) {
            if (file is PyFile) {
                pyFiles.add(file)
            }
        }
        val subdirectories = directory.subdirectories
        for (dir in subdirectories) {
            getAllPsiFiles(dir, pyFiles)
        }
    }

    @JvmStatic
    fun getQualifiedName(symbol: PsiElement?, foothold: PsiFile?): String {
        val qualified = getQualified(symbol, foothold)
        if (qualified == null) {
            // When no canonical import path is found, foothold must be non-null and its name is
            // used with ".py" removed, so "tools.py" becomes "tools". Otherwise the components are
            // dot-joined, e.g. ["pkg", "mod"] becomes "pkg.mod".
            return foothold!!.name.replace(".py", "")
        }
        return java.lang.String.join(".", qualified.components)
    }

    @JvmStatic
    fun getQualified(symbol: PsiElement?, foothold: PsiFile?): QualifiedName? {
        return QualifiedNameFinder.findCanonicalImportPath(symbol, foothold)
    }

    @JvmStatic
    fun getAllFunctions(pyFile: PyFile): List<PyFunction> {
        // Gets all the functions in the source file
        var list: MutableList<PyFunction> = ArrayList()

        // get function
        val topLevelFunctions = pyFile.topLevelFunctions
        // Only top-level functions and methods of top-level classes are collected; nested classes
        // and inner functions are not.
        list.addAll(topLevelFunctions)

        // Get the functions in the class
        val topLevelClasses = pyFile.topLevelClasses
        for (topLevelClass in topLevelClasses) {
            list.addAll(listOf(*topLevelClass.methods))
        }
        // The combined list goes through isSkipCheckedFunction, so dunder, test and property
        // functions never reach coverage checks.
        list = filterMethod(list)
        return list
    }

    private fun filterMethod(list: List<PyFunction>): MutableList<PyFunction> {
        // Drops the functions that are skipped from checking
        return list.stream().filter { function: PyFunction -> !isSkipCheckedFunction(function) }.collect(Collectors.toList())
    }

    @JvmStatic
    fun getUncoveredFunctions(srcFile: PyFile): List<PyFunction> {
        val uncoveredFunctions: MutableList<PyFunction> = ArrayList()
        // When the source file has no existing test file the result is an empty list, not the full
        // function list.
        getTestPyFile(srcFile).ifPresent { testFile: PyFile ->
            // collect the checkable functions of the source file
            val srcFunctions = getAllFunctions(srcFile)
            uncoveredFunctions.addAll(getUncoveredFunctions(srcFunctions, testFile))
        }
        return uncoveredFunctions
    }

    @JvmStatic
    fun getUncoveredFunctions(srcFunctions: List<PyFunction>, testFile: PyFile?): List<PyFunction> {
        val coveredFunctions: MutableList<PyFunction> = ArrayList<PyFunction>()
        // A function counts as covered when a test for it is found in its test file
        srcFunctions.stream().forEach { func: PyFunction ->
            val testFunctions = findTestsForFunction(func)
            if (CollectionUtils.isNotEmpty(testFunctions)) {
                coveredFunctions.add(func)
            }
        }
        val uncoveredFunctions: MutableList<PyFunction> = ArrayList()
        uncoveredFunctions.addAll(srcFunctions)
        uncoveredFunctions.removeAll(coveredFunctions)
        return uncoveredFunctions
    }

    @JvmStatic
    fun findTestsForFunction(function: PyFunction): List<PsiElement> {
        val tests: MutableList<PsiElement> = ArrayList()
        // The name identifier must exist; callers filter unnamed functions through
        // isSkipCheckedFunction first.
        val testsForClass = TestFinderHelper.findTestsForClass(function.nameIdentifier!!)
        val file = function.containingFile
        val testPyFileOpt = getTestPyFile(file as PyFile)
        if (testPyFileOpt.isPresent) {
            val pyFile = testPyFileOpt.get()
            // Tests found by the registered test finders are kept only when they live in the
            // "test_" file belonging to the function's own source file; tests elsewhere do not
            // count.
            testsForClass.forEach { test: PsiElement ->
                if (pyFile == test.containingFile) {
                    tests.add(test)
                }
            }
        }
        return tests
    }

    @JvmStatic
    fun hasRouteFunctions(functions: List<PyFunction>): Boolean {
        // True as soon as one function has a route decorator or is recognised as a Django route by
        // WebRouteUtils; an empty list gives false.
        return functions.stream()
            .anyMatch { pyFunction: PyFunction -> WebRouteUtils.getRouteDecorator(pyFunction).isPresent || WebRouteUtils.isDjangoRoute(pyFunction) }
    }

    @JvmStatic
    fun getAllTestMethod(testVirtualFile: VirtualFile, project: Project): MutableList<PyFunction> {
        var functions: MutableList<PyFunction> = ArrayList()
        // Unlike getAllFunctions, no skip filter is applied, so dunder, test and property methods
        // are all included. A file that is not Python gives an empty list.
        val psiFile = FileUtils.getPsiFile(testVirtualFile, project)
        if (psiFile is PyFile) {
            functions = psiFile.topLevelFunctions
            for (topLevelClass in psiFile.topLevelClasses) {
                functions.addAll(listOf(*topLevelClass.methods))
            }
        }
        return functions
    }

    @JvmStatic
    fun isTestFile(file: PyFile): Boolean {
        // file name is test
        return file.name.startsWith("test_") || file.name.removeSuffix(".py").endsWith("_test")
    }
}
