package soldevo;

/**
 * 包名转换方式定义接口
 *
 */
public interface NameResolver {

    /**
     * 获取所有符合原始包名或者转化后的包名
     *
     * @param originPkgOrNewPkg 原始包名或转化后的包名
     * @return 符合的所有包名列表
     */
    ResultList<String> resolveAll(String originPkgOrNewPkg);

    /**
     * 通过原始包名或者转化后的包名，获取对应的包名
     *
     * @param originPkgOrNewPkg 原始包名或转化后的包名
     * @return 包名
     */
    String resolveName(String originPkgOrNewPkg);

}
