/*
 * Carries one record about a generation run as a plain bean. It holds context such as language,
 * action, project, path, source root and the chosen strategies, then outcome figures such as line
 * counts, passed and failed case counts, failure text and cost. Every field except isIncr is a
 * reference type and starts null. isIncr is a primitive boolean and starts false.
 */
package com.huawei.utcore.python.model;

public class UtbotPythonData {

    private String language;

    private String action;

    /**
     * Boxed, so null can mean unset. Unboxing a null value from getBatch into a boolean throws
     * NullPointerException.
     */
    private Boolean isBatch;

    private String project;

    private String path;

    private String version;

    private String userId;

    private String sourceRoot;

    /**
     * Free text. Nothing in this class checks it against the GenerateStrategy labels.
     */
    private String strategy;

    private String testFramework;

    /**
     * Free text. ParameterizedStrategy.getInstanceByValue maps anything other than the exact
     * labels to DISABLED.
     */
    private String parameterizedStrategy;

    private String result;

    // 源文件代码行数
    private Integer sourceCodeLines;

    // 生成测试代码行数
    private Long createLines;

    // 测试用例执行成功数
    private Long succeedCases;

    // 测试用例执行失败数
    private Long failedCases;

    // 测试用例执行错误输出(失败)
    private String failedInfo;

    // 开销时间
    private Long costs;

    // 是否增量
    private boolean isIncr;

    private String source;

    private String gitUrl;

    private String fileName;

    private String ideaVersion;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Boolean getBatch() {
        return isBatch;
    }

    /**
     * Stores the boxed value as given, so passing null resets the flag to unset.
     */
    public void setBatch(Boolean batch) {
        isBatch = batch;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSourceRoot() {
        return sourceRoot;
    }

    public void setSourceRoot(String sourceRoot) {
        this.sourceRoot = sourceRoot;
    }

    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public String getTestFramework() {
        return testFramework;
    }

    public void setTestFramework(String testFramework) {
        this.testFramework = testFramework;
    }

    public String getParameterizedStrategy() {
        return parameterizedStrategy;
    }

    public void setParameterizedStrategy(String parameterizedStrategy) {
        this.parameterizedStrategy = parameterizedStrategy;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Returns an Integer while the other counts use Long. Each getter returns null until its
     * setter is called.
     */
    public Integer getSourceCodeLines() {
        return sourceCodeLines;
    }

    public void setSourceCodeLines(Integer sourceCodeLines) {
        this.sourceCodeLines = sourceCodeLines;
    }

    public Long getCreateLines() {
        return createLines;
    }

    public void setCreateLines(Long createLines) {
        this.createLines = createLines;
    }

    public Long getSucceedCases() {
        return succeedCases;
    }

    public void setSucceedCases(Long succeedCases) {
        this.succeedCases = succeedCases;
    }

    public Long getFailedCases() {
        return failedCases;
    }

    public void setFailedCases(Long failedCases) {
        this.failedCases = failedCases;
    }

    public String getFailedInfo() {
        return failedInfo;
    }

    public void setFailedInfo(String failedInfo) {
        this.failedInfo = failedInfo;
    }

    /**
     * Returns the stored cost as given. This class fixes no unit for it.
     */
    public Long getCosts() {
        return costs;
    }

    public void setCosts(Long costs) {
        this.costs = costs;
    }

    public boolean isIncr() {
        return isIncr;
    }

    /**
     * Because the field is primitive, it reads false until this is called with true.
     */
    public void setIncr(boolean incr) {
        isIncr = incr;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getGitUrl() {
        return gitUrl;
    }

    public void setGitUrl(String gitUrl) {
        this.gitUrl = gitUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getIdeaVersion() {
        return ideaVersion;
    }

    public void setIdeaVersion(String ideaVersion) {
        this.ideaVersion = ideaVersion;
    }
}
