/*
 * Checks each generation strategy from the PSI file to the generated text. Each case builds a
 * model, lets a lambda set the strategy, optionally narrows it to named functions, gets the
 * generator from the factory and generates. The code is normalised to \n line endings and must
 * compile and import in the sample project before its lines are checked.
 */
package com.huawei.utcore.python.codegen.template;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.utcore.python.SamplePyProject;
import com.huawei.utcore.python.codegen.CodeGenerator;
import com.huawei.utcore.python.codegen.CodeGeneratorFactory;
import com.huawei.utcore.python.codegen.template.config.PythonTestModel;
import com.huawei.utcore.python.model.GenerateStrategy;
import com.huawei.utcore.python.model.ParameterizedStrategy;
import com.jetbrains.python.psi.PyFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each strategy through the plug-in's own path: model from the file, selected functions, generator from the
 * factory, generated text.
 */
class TemplateGeneratorTest {
    /**
     * Generated text uses the platform separator; it is turned into \n so the expected strings can
     * use \n on every platform.
     */
    private static final String NL = System.lineSeparator();

    @TempDir
    Path folder;

    private SamplePyProject sample;

    @BeforeEach
    void setUp() throws Exception {
        sample = SamplePyProject.create(folder);
    }

    /**
     * Empty selected leaves the function selection as createByPyFile made it. Names are looked up
     * in the same file as path.
     */
    private String generate(String path, Consumer<PythonTestModel> strategy, String... selected) throws Exception {
        PyFile pyFile = sample.file(path);
        PythonTestModel model = PythonTestModel.createByPyFile(pyFile, false).orElseThrow();
        strategy.accept(model);
        if (selected.length > 0) {
            model.setSelectedPyFunctions(Stream.of(selected).map(name -> sample.function(path, name))
                .collect(Collectors.toList()));
        }
        CodeGenerator generator = CodeGeneratorFactory.getCodeGenerator(pyFile, model, false);
        String code = generator.generateCode().replace(NL, "\n");
        // Validation runs before any expected line is checked, so invalid output fails here with
        // the code in the message.
        sample.assertValidPython(code);
        return code;
    }

    /**
     * Matches are substrings, not whole lines. The message is built only when a check fails.
     */
    private static void assertLines(String code, String... lines) {
        for (String line : lines) {
            assertTrue(code.contains(line), () -> "missing: " + line + "\n" + code);
        }
    }

    @Test
    void basicTemplateFillsEveryParameterKind() throws Exception {
        // With no selection every calc.py function gets a test. Traced values: int gives 0, float
        // 0.0, str 'str', bool True. List[Item] gives [Item('str', 0.0)], Dict[str, float] gives
        // {'str': 0.0}, and Tuple[int] gives (0,). The enum gives Color.RED. Optional[str] becomes
        // a note = str() variable, and times=3 is passed as 0. A Union return gives one assert per
        // member. A None return calls log without a result and asserts True.
        String code = generate("calc.py", model -> { });
        assertLines(code, "from shop.models import Item\n", "from shop.models import Color\n",
            "from calc import add\n", "from calc import paint\n",
            "def test_add():\n    # run the test\n    result = add(0, 0)\n\n    # verify the results\n    assert result == 0\n",
            "result = describe(0.0, 'str', True)\n",
            "    items = [Item('str', 0.0)]\n", "    prices = {'str': 0.0}\n", "    tags = {'str'}\n", "    pair = (0,)\n",
            "    item = Item('str', 0.0)\n", "    note = str()\n", "result = paint(Color.RED, item, note, 0)\n",
            "    assert result == 0\n    assert result == 'str'\n",
            "    log('str')\n\n    # verify the results\n    assert True\n");
        assertFalse(code.contains("monkeypatch") || code.contains("@mark"), code);
    }

    @Test
    void parameterizedTemplatePassesValuesThroughParametrize() throws Exception {
        // The parameter names plus expect become the parametrize names. The row (0, 0, 0) holds
        // the two zero arguments and the expected int return.
        String function = generate("calc.py", model -> model.setParameterizedStrategy(ParameterizedStrategy.ENABLED),
            "add");
        assertLines(function, "from pytest import mark\n", "@mark.parametrize('a, b, expect', [(0, 0, 0)])\n",
            "def test_add(a, b, expect):\n", "    result = add(a, b)\n", "    assert result == expect\n");
        String method = generate("shop/models.py",
            model -> model.setParameterizedStrategy(ParameterizedStrategy.ENABLED), "discounted");
        // For a method, the constructor parameters of Item become the parametrize names and build
        // the instance.
        assertLines(method, "from shop.models import Item\n", "@mark.parametrize('name, price, expect', [('str', 0.0, 0.0)])\n",
            "def test_discounted(name, price, expect):\n", "    item = Item(name, price)\n", "    result = item.discounted()\n",
            "    assert result == expect\n");
    }

    @Test
    void selfHoldingClassesAndListsOfOptionalsStillGenerate() throws Exception {
        // The future import lets Node refer to itself in its own annotation. The test expects the
        // self-referencing Optional argument to be filled with None.
        Files.writeString(folder.resolve("nodes.py"), "from __future__ import annotations\n\nfrom typing import List, Optional\n\n\n"
            + "class Node:\n    def __init__(self, value: int, next: Optional[Node]):\n        self.value = value\n\n\n"
            + "def head(node: Node, values: List[Optional[int]]) -> int:\n    return node.value\n");
        assertLines(generate("nodes.py", model -> { }, "head"), "from nodes import Node\n", "    node = Node(0, None)\n",
            "    result = head(node, values)\n");
    }

    @Test
    void mockTemplatePatchesTheCalledFunctions() throws Exception {
        // Both report and paint are selected. Each function report calls is patched on the
        // imported calc module with a sample of its return type: 'str' for describe and 0 for add.
        String function = generate("calc.py", model -> model.setMock(true), "report", "paint");
        assertLines(function, "\nimport calc\n", "from calc import report\n", "def test_report(monkeypatch):\n",
            "    monkeypatch.setattr(calc, \"describe\", 'str')\n", "    monkeypatch.setattr(calc, \"add\", 0)\n");
        // only the selected functions; Union in paint's annotation is a typing special form, not a function to patch
        assertFalse(function.contains("def test_add") || function.contains("typing"), function);
        String method = generate("shop/core/pricing.py", model -> model.setMock(true), "first_price");
        // The patch goes on Item as imported from shop.models, its declaring module, even though
        // pricing.py imports it through shop.
        assertLines(method, "from shop.models import Item\n", "from shop.core.pricing import Basket\n",
            "    basket = Basket()\n", "    monkeypatch.setattr(Item, \"discounted\", 0.0)\n",
            "    result = basket.first_price()\n");
    }

    @Test
    void emptyMethodTemplateWritesOnlyStubs() throws Exception {
        // No selection, so both pricing.py functions get a stub that only asserts True.
        String code = generate("shop/core/pricing.py",
            model -> model.setGenerateStrategy(GenerateStrategy.TEMPLATE_EMPTY_METHOD));
        assertLines(code, "from shop.models import Item\n", "def test_cheapest():\n    assert True\n",
            "def test_first_price():\n    assert True\n");
        assertFalse(code.contains("result") || code.contains("# setup"), code);
    }
}
