// Stand-in for the IntelliJ Platform's Java PSI element classes: wrap the nodes of a JavaParser tree as Java PSI.
package com.intellij.psi.impl.source.tree.java;

import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.body.BodyDeclaration;
import com.github.javaparser.ast.body.CallableDeclaration;
import com.github.javaparser.ast.body.InitializerDeclaration;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.body.VariableDeclarator;
import com.github.javaparser.ast.expr.AssignExpr;
import com.github.javaparser.ast.expr.Expression;
import com.github.javaparser.ast.expr.FieldAccessExpr;
import com.github.javaparser.ast.expr.LambdaExpr;
import com.github.javaparser.ast.expr.MethodCallExpr;
import com.github.javaparser.ast.expr.NameExpr;
import com.github.javaparser.ast.expr.ObjectCreationExpr;
import com.github.javaparser.ast.expr.VariableDeclarationExpr;
import com.github.javaparser.ast.nodeTypes.NodeWithAnnotations;
import com.github.javaparser.ast.stmt.AssertStmt;
import com.github.javaparser.ast.stmt.BlockStmt;
import com.github.javaparser.ast.stmt.CatchClause;
import com.github.javaparser.ast.stmt.DoStmt;
import com.github.javaparser.ast.stmt.ExpressionStmt;
import com.github.javaparser.ast.stmt.ForEachStmt;
import com.github.javaparser.ast.stmt.ForStmt;
import com.github.javaparser.ast.stmt.IfStmt;
import com.github.javaparser.ast.stmt.ReturnStmt;
import com.github.javaparser.ast.stmt.Statement;
import com.github.javaparser.ast.stmt.SwitchEntry;
import com.github.javaparser.ast.stmt.SwitchStmt;
import com.github.javaparser.ast.stmt.SynchronizedStmt;
import com.github.javaparser.ast.stmt.ThrowStmt;
import com.github.javaparser.ast.stmt.TryStmt;
import com.github.javaparser.ast.stmt.WhileStmt;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiAssertStatement;
import com.intellij.psi.PsiAssignmentExpression;
import com.intellij.psi.PsiBlockStatement;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassInitializer;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiDeclarationStatement;
import com.intellij.psi.PsiDoWhileStatement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiExpressionStatement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiForStatement;
import com.intellij.psi.PsiForeachStatement;
import com.intellij.psi.PsiIfStatement;
import com.intellij.psi.PsiLambdaExpression;
import com.intellij.psi.PsiLocalVariable;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiNewExpression;
import com.intellij.psi.PsiReferenceExpression;
import com.intellij.psi.PsiReturnStatement;
import com.intellij.psi.PsiStatement;
import com.intellij.psi.PsiSwitchStatement;
import com.intellij.psi.PsiSynchronizedStatement;
import com.intellij.psi.PsiThrowStatement;
import com.intellij.psi.PsiTryStatement;
import com.intellij.psi.PsiWhileStatement;
import com.intellij.psi.impl.source.PsiJavaFileImpl;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * Wrappers are made on demand from the JavaParser tree held by the file, so the tree has only
 * syntax nodes: keywords, punctuation, whitespace and comments never appear as children, unlike
 * platform Java PSI, where those are leaf elements.
 */
public class JavaPsiElementImpl implements PsiElement {
    protected final Node node;

    private final PsiElement parent;

    private final PsiJavaFileImpl file;

    private PsiElement[] children;

    protected JavaPsiElementImpl(Node node, PsiElement parent, PsiJavaFileImpl file) {
        this.node = node;
        this.parent = parent;
        this.file = file;
    }

    /**
     * Picks the PSI class of a JavaParser node. A block is a code block where a method, lambda,
     * initializer, try, catch or synchronized owns it, and a block statement elsewhere.
     */
    public static JavaPsiElementImpl wrap(Node node, PsiElement parent, PsiJavaFileImpl file) {
        if (node instanceof BlockStmt) {
            Node owner = node.getParentNode().orElse(null);
            boolean owned = owner instanceof CallableDeclaration || owner instanceof InitializerDeclaration
                || owner instanceof LambdaExpr || owner instanceof TryStmt || owner instanceof CatchClause
                || owner instanceof SynchronizedStmt;
            return owned ? new CodeBlock(node, parent, file) : new BlockStatement(node, parent, file);
        }
        if (node instanceof ExpressionStmt) {
            return ((ExpressionStmt) node).getExpression() instanceof VariableDeclarationExpr
                ? new DeclarationStatement(node, parent, file) : new ExpressionStatement(node, parent, file);
        }
        // A local class declaration ends up as a plain statement here, whereas the platform treats
        // it as a PsiDeclarationStatement.
        if (node instanceof Statement) {
            return wrapStatement(node, parent, file);
        }
        if (node instanceof Expression) {
            return wrapExpression((Expression) node, parent, file);
        }
        // Fields and parameters get no specific type and stay plain elements, unlike the
        // platform's PsiField and PsiParameter.
        if (node instanceof VariableDeclarator && node.getParentNode().orElse(null) instanceof VariableDeclarationExpr) {
            return new LocalVariable(node, parent, file);
        }
        if (node instanceof TypeDeclaration) {
            return new JavaClass(node, parent, file);
        }
        if (node instanceof CallableDeclaration) {
            return new Method(node, parent, file);
        }
        if (node instanceof InitializerDeclaration) {
            return new ClassInitializer(node, parent, file);
        }
        return new JavaPsiElementImpl(node, parent, file);
    }

    private static JavaPsiElementImpl wrapStatement(Node node, PsiElement parent, PsiJavaFileImpl file) {
        if (node instanceof AssertStmt) {
            return new AssertStatement(node, parent, file);
        }
        if (node instanceof ForStmt) {
            return new ForStatement(node, parent, file);
        }
        if (node instanceof ForEachStmt) {
            return new ForeachStatement(node, parent, file);
        }
        if (node instanceof WhileStmt) {
            return new WhileStatement(node, parent, file);
        }
        if (node instanceof DoStmt) {
            return new DoWhileStatement(node, parent, file);
        }
        if (node instanceof IfStmt) {
            return new IfStatement(node, parent, file);
        }
        if (node instanceof ReturnStmt) {
            return new ReturnStatement(node, parent, file);
        }
        if (node instanceof ThrowStmt) {
            return new ThrowStatement(node, parent, file);
        }
        if (node instanceof TryStmt) {
            return new TryStatement(node, parent, file);
        }
        if (node instanceof SwitchStmt) {
            return new SwitchStatement(node, parent, file);
        }
        if (node instanceof SynchronizedStmt) {
            return new SynchronizedStatement(node, parent, file);
        }
        // Labeled, break, continue and yield statements stay plain statements here, though the
        // platform has an interface for each.
        return new StatementImpl(node, parent, file);
    }

    private static JavaPsiElementImpl wrapExpression(Expression node, PsiElement parent, PsiJavaFileImpl file) {
        if (node instanceof MethodCallExpr) {
            return new MethodCall(node, parent, file);
        }
        if (node instanceof AssignExpr) {
            return new Assignment(node, parent, file);
        }
        if (node instanceof LambdaExpr) {
            return new Lambda(node, parent, file);
        }
        if (node instanceof ObjectCreationExpr) {
            return new NewExpression(node, parent, file);
        }
        if (node instanceof NameExpr || node instanceof FieldAccessExpr) {
            return new ReferenceExpression(node, parent, file);
        }
        return new ExpressionImpl(node, parent, file);
    }

    protected <T> T child(Node child) {
        // Each call makes a new wrapper, and wrappers do not override equals, so the same node
        // looked up twice gives unequal elements; platform PSI returns one persistent element per
        // node.
        return child == null ? null : (T) wrap(child, this, file);
    }

    protected <T> T child(Optional<? extends Node> child) {
        return child(child.orElse(null));
    }

    protected PsiStatement[] statements(Stream<Statement> statements) {
        return statements.map(statement -> (PsiStatement) child(statement)).toArray(PsiStatement[]::new);
    }

    @Override
    public Project getProject() {
        return file.getProject();
    }

    @Override
    public PsiFile getContainingFile() {
        return file;
    }

    @Override
    public PsiElement getParent() {
        return parent;
    }

    @Override
    public PsiElement[] getChildren() {
        if (children == null) {
            children = node.getChildNodes().stream().map(this::child).toArray(PsiElement[]::new);
        }
        return children;
    }

    @Override
    public String getText() {
        TextRange range = getTextRange();
        return file.getText().substring(range.getStartOffset(), range.getEndOffset());
    }

    @Override
    public TextRange getTextRange() {
        return node.getRange().map(range -> new TextRange(file.offsetOf(range.begin), file.offsetOf(range.end) + 1))
            .orElse(new TextRange(0, 0));
    }

    @Override
    public int getTextOffset() {
        // Always the start of the range; for a class or method the platform gives the offset of
        // its name instead.
        return getTextRange().getStartOffset();
    }

    @Override
    public boolean isValid() {
        // Stays true while the file exists, even after the file's text changed and the tree was
        // parsed anew; a platform element becomes invalid once reparsing replaces it.
        return file.isValid();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ":" + getText();
    }

    /** Classes and methods: an annotation matches by its written name resolved against the file's imports. */
    public boolean hasAnnotation(String qualifiedName) {
        // Matching is by text against the file's package and imports, without looking up the
        // annotation class; the platform compares the qualified name the annotation reference
        // resolves to.
        return node instanceof NodeWithAnnotations && ((NodeWithAnnotations<?>) node).getAnnotations().stream()
            .anyMatch(annotation -> file.resolvesTo(annotation.getNameAsString(), qualifiedName));
    }

    static class JavaClass extends JavaPsiElementImpl implements PsiClass {
        JavaClass(Node node, PsiElement parent, PsiJavaFileImpl file) {
            super(node, parent, file);
        }

        protected List<BodyDeclaration<?>> members() {
            return ((TypeDeclaration<?>) node).getMembers();
        }

        @Override
        public String getName() {
            return ((TypeDeclaration<?>) node).getNameAsString();
        }

        @Override
        public String getQualifiedName() {
            return ((TypeDeclaration<?>) node).getFullyQualifiedName().orElse(null);
        }

        @Override
        public PsiMethod[] getMethods() {
            return members().stream().filter(member -> member instanceof CallableDeclaration)
                .map(member -> (PsiMethod) child(member)).toArray(PsiMethod[]::new);
        }

        @Override
        public PsiClassInitializer[] getInitializers() {
            return members().stream().filter(member -> member instanceof InitializerDeclaration)
                .map(member -> (PsiClassInitializer) child(member)).toArray(PsiClassInitializer[]::new);
        }
    }

    /** The body of a new expression; its node is the new expression itself. */
    static class AnonymousClass extends JavaClass {
        /**
         * Its text and range cover the whole new expression, keyword and arguments included; a
         * platform anonymous class starts at the base class name.
         */
        AnonymousClass(Node node, PsiElement parent, PsiJavaFileImpl file) {
            super(node, parent, file);
        }

        @Override
        protected List<BodyDeclaration<?>> members() {
            return ((ObjectCreationExpr) node).getAnonymousClassBody().orElseThrow();
        }

        @Override
        public String getName() {
            return null;
        }

        @Override
        public String getQualifiedName() {
            return null;
        }

        @Override
        public PsiElement[] getChildren() {
            return members().stream().map(member -> (PsiElement) child(member)).toArray(PsiElement[]::new);
        }
    }

    static class Method extends JavaPsiElementImpl implements PsiMethod {
        Method(Node node, PsiElement parent, PsiJavaFileImpl file) {
            super(node, parent, file);
        }

        @Override
        public String getName() {
            return ((CallableDeclaration<?>) node).getNameAsString();
        }

        @Override
        public PsiCodeBlock getBody() {
            Node callable = node;
            Optional<BlockStmt> body = callable instanceof com.github.javaparser.ast.body.MethodDeclaration
                ? ((com.github.javaparser.ast.body.MethodDeclaration) callable).getBody()
                : Optional.of(((com.github.javaparser.ast.body.ConstructorDeclaration) callable).getBody());
            return child(body);
        }
    }

    static class ClassInitializer extends JavaPsiElementImpl implements PsiClassInitializer {
        ClassInitializer(Node node, PsiElement parent, PsiJavaFileImpl file) {
            super(node, parent, file);
        }

        @Override
        public PsiCodeBlock getBody() {
            return child(((InitializerDeclaration) node).getBody());
        }
    }

    static class CodeBlock extends JavaPsiElementImpl implements PsiCodeBlock {
        CodeBlock(Node node, PsiElement parent, PsiJavaFileImpl file) {
            super(node, parent, file);
        }

        @Override
        public PsiStatement[] getStatements() {
            return statements(((BlockStmt) node).getStatements().stream());
        }
    }

    /** A switch body: the statements of all its cases, in order; its node is the switch. */
    static class SwitchBody extends JavaPsiElementImpl implements PsiCodeBlock {
        SwitchBody(Node node, PsiElement parent, PsiJavaFileImpl file) {
            super(node, parent, file);
        }

        @Override
        public PsiStatement[] getStatements() {
            // Case labels give no elements, only the statements under them; the platform's switch
            // body also holds a label statement for each case. Its range is that of the whole
            // switch.
            return statements(((SwitchStmt) node).getEntries().stream().flatMap(entry -> entry.getStatements().stream()));
        }

        @Override
        public PsiElement[] getChildren() {
            return getStatements();
        }
    }

    static class StatementImpl extends JavaPsiElementImpl implements PsiStatement {
        StatementImpl(Node node, PsiElement parent, PsiJavaFileImpl file) {
            super(node, parent, file);
        }
    }

    static class AssertStatement extends StatementImpl implements PsiAssertStatement {
        AssertStatement(Node node, PsiElement parent, PsiJavaFileImpl file) {
            super(node, parent, file);
        }
    }

    static class BlockStatement extends StatementImpl implements PsiBlockStatement {
        BlockStatement(Node node, PsiElement parent, PsiJavaFileImpl file) {
            super(node, parent, file);
        }

        @Override
        public PsiCodeBlock getCodeBlock() {
            return new CodeBlock(node, this, (PsiJavaFileImpl) getContainingFile());
        }

        @Override
        public PsiElement[] getChildren() {
            return new PsiElement[] {getCodeBlock()};
        }
    }

    static class ExpressionStatement extends StatementImpl implements PsiExpressionStatement {
        ExpressionStatement(Node node, PsiElement parent, PsiJavaFileImpl file) {
            super(node, parent, file);
        }

        @Override
        public PsiExpression getExpression() {
            return child(((ExpressionStmt) node).getExpression());
        }
    }

    static class DeclarationStatement extends StatementImpl implements PsiDeclarationStatement {
        DeclarationStatement(Node node, PsiElement parent, PsiJavaFileImpl file) {
            super(node, parent, file);
        }

        @Override
        public PsiElement[] getDeclaredElements() {
            // Each variable's parent is the wrapped declaration expression, not this statement as
            // in the platform.
            JavaPsiElementImpl declaration = child(((ExpressionStmt) node).getExpression());
            return ((VariableDeclarationExpr) declaration.node).getVariables().stream()
                .map(variable -> (PsiElement) declaration.child(variable)).toArray(PsiElement[]::new);
        }

        @Override
        public PsiElement[] getChildren() {
            return getDeclaredElements();
        }
    }

    static class LocalVariable extends JavaPsiElementImpl implements PsiLocalVariable {
        LocalVariable(Node node, PsiElement parent, PsiJavaFileImpl file) {
            super(node, parent, file);
        }

        @Override
        public PsiExpression getInitializer() {
            return child(((VariableDeclarator) node).getInitializer());
        }
    }

    abstract static class LoopStatement extends StatementImpl {
        LoopStatement(Node node, PsiElement parent, PsiJavaFileImpl file) {
            super(node, parent, file);
        }

        public PsiStatement getBody() {
            Statement body = node instanceof ForStmt ? ((ForStmt) node).getBody()
                : node instanceof ForEachStmt ? ((ForEachStmt) node).getBody()
                : node instanceof WhileStmt ? ((WhileStmt) node).getBody() : ((DoStmt) node).getBody();
            return child(body);
        }
    }

    static class ForStatement extends LoopStatement implements PsiForStatement {
        ForStatement(Node node, PsiElement parent, PsiJavaFileImpl file) {
            super(node, parent, file);
        }
    }

    static class ForeachStatement extends LoopStatement implements PsiForeachStatement {
        ForeachStatement(Node node, PsiElement parent, PsiJavaFileImpl file) {
            super(node, parent, file);
        }
    }

    static class WhileStatement extends LoopStatement implements PsiWhileStatement {
        WhileStatement(Node node, PsiElement parent, PsiJavaFileImpl file) {
            super(node, parent, file);
        }
    }

    static class DoWhileStatement extends LoopStatement implements PsiDoWhileStatement {
        DoWhileStatement(Node node, PsiElement parent, PsiJavaFileImpl file) {
            super(node, parent, file);
        }
    }

    static class IfStatement extends StatementImpl implements PsiIfStatement {
        IfStatement(Node node, PsiElement parent, PsiJavaFileImpl file) {
            super(node, parent, file);
        }

        @Override
        public PsiStatement getThenBranch() {
            return child(((IfStmt) node).getThenStmt());
        }

        @Override
        public PsiStatement getElseBranch() {
            return child(((IfStmt) node).getElseStmt());
        }
    }

    static class ReturnStatement extends StatementImpl implements PsiReturnStatement {
        ReturnStatement(Node node, PsiElement parent, PsiJavaFileImpl file) {
            super(node, parent, file);
        }

        @Override
        public PsiExpression getReturnValue() {
            return child(((ReturnStmt) node).getExpression());
        }
    }

    static class ThrowStatement extends StatementImpl implements PsiThrowStatement {
        ThrowStatement(Node node, PsiElement parent, PsiJavaFileImpl file) {
            super(node, parent, file);
        }

        @Override
        public PsiExpression getException() {
            return child(((ThrowStmt) node).getExpression());
        }
    }

    static class TryStatement extends StatementImpl implements PsiTryStatement {
        TryStatement(Node node, PsiElement parent, PsiJavaFileImpl file) {
            super(node, parent, file);
        }

        @Override
        public PsiCodeBlock getTryBlock() {
            return child(((TryStmt) node).getTryBlock());
        }

        @Override
        public PsiCodeBlock[] getCatchBlocks() {
            return ((TryStmt) node).getCatchClauses().stream()
                .map(clause -> (PsiCodeBlock) ((JavaPsiElementImpl) child(clause)).child(clause.getBody()))
                .toArray(PsiCodeBlock[]::new);
        }

        @Override
        public PsiCodeBlock getFinallyBlock() {
            return child(((TryStmt) node).getFinallyBlock());
        }
    }

    static class SwitchStatement extends StatementImpl implements PsiSwitchStatement {
        SwitchStatement(Node node, PsiElement parent, PsiJavaFileImpl file) {
            super(node, parent, file);
        }

        @Override
        public PsiCodeBlock getBody() {
            return new SwitchBody(node, this, (PsiJavaFileImpl) getContainingFile());
        }

        @Override
        public PsiElement[] getChildren() {
            return new PsiElement[] {child(((SwitchStmt) node).getSelector()), getBody()};
        }
    }

    static class SynchronizedStatement extends StatementImpl implements PsiSynchronizedStatement {
        SynchronizedStatement(Node node, PsiElement parent, PsiJavaFileImpl file) {
            super(node, parent, file);
        }

        @Override
        public PsiCodeBlock getBody() {
            return child(((SynchronizedStmt) node).getBody());
        }
    }

    static class ExpressionImpl extends JavaPsiElementImpl implements PsiExpression {
        ExpressionImpl(Node node, PsiElement parent, PsiJavaFileImpl file) {
            super(node, parent, file);
        }
    }

    static class Assignment extends ExpressionImpl implements PsiAssignmentExpression {
        Assignment(Node node, PsiElement parent, PsiJavaFileImpl file) {
            super(node, parent, file);
        }

        @Override
        public PsiExpression getRExpression() {
            return child(((AssignExpr) node).getValue());
        }
    }

    static class Lambda extends ExpressionImpl implements PsiLambdaExpression {
        Lambda(Node node, PsiElement parent, PsiJavaFileImpl file) {
            super(node, parent, file);
        }

        /** An expression body is the expression itself, not the statement JavaParser wraps it in. */
        @Override
        public PsiElement getBody() {
            Statement body = ((LambdaExpr) node).getBody();
            return body instanceof ExpressionStmt ? child(((ExpressionStmt) body).getExpression()) : child(body);
        }

        @Override
        public PsiElement[] getChildren() {
            Stream<PsiElement> parameters = ((LambdaExpr) node).getParameters().stream().map(this::child);
            // Parameters sit directly among the children; in the platform they are inside a
            // parameter list element.
            return Stream.concat(parameters, Stream.of(getBody())).toArray(PsiElement[]::new);
        }
    }

    /** A name, a field access, or the method part of a call (its node is then the call). */
    static class ReferenceExpression extends ExpressionImpl implements PsiReferenceExpression {
        ReferenceExpression(Node node, PsiElement parent, PsiJavaFileImpl file) {
            super(node, parent, file);
        }

        /**
         * getReference keeps the PsiElement default of null, while a platform reference expression
         * is itself a reference that resolves.
         */
        @Override
        public String getReferenceName() {
            return node instanceof NameExpr ? ((NameExpr) node).getNameAsString()
                : node instanceof FieldAccessExpr ? ((FieldAccessExpr) node).getNameAsString()
                : ((MethodCallExpr) node).getNameAsString();
        }

        @Override
        public PsiExpression getQualifierExpression() {
            return node instanceof FieldAccessExpr ? child(((FieldAccessExpr) node).getScope())
                : node instanceof MethodCallExpr ? child(((MethodCallExpr) node).getScope()) : null;
        }
    }

    static class MethodCall extends ExpressionImpl implements PsiMethodCallExpression {
        MethodCall(Node node, PsiElement parent, PsiJavaFileImpl file) {
            super(node, parent, file);
        }

        @Override
        public PsiReferenceExpression getMethodExpression() {
            // The reference wraps the whole call, so its text and range include the arguments; in
            // the platform the method expression ends at the method name.
            return new ReferenceExpression(node, this, (PsiJavaFileImpl) getContainingFile());
        }
    }

    static class NewExpression extends ExpressionImpl implements PsiNewExpression {
        NewExpression(Node node, PsiElement parent, PsiJavaFileImpl file) {
            super(node, parent, file);
        }

        @Override
        public PsiClass getAnonymousClass() {
            return ((ObjectCreationExpr) node).getAnonymousClassBody().isPresent()
                ? new AnonymousClass(node, this, (PsiJavaFileImpl) getContainingFile()) : null;
        }

        @Override
        public PsiElement[] getChildren() {
            ObjectCreationExpr creation = (ObjectCreationExpr) node;
            // Arguments sit directly among the children, and the created type's name is not a
            // child; the platform has a class reference and an argument list element here.
            Stream<PsiElement> parts = Stream.concat(creation.getScope().stream(), creation.getArguments().stream())
                .map(this::child);
            PsiClass anonymousClass = getAnonymousClass();
            return Stream.concat(parts, Stream.ofNullable(anonymousClass)).toArray(PsiElement[]::new);
        }
    }
}
