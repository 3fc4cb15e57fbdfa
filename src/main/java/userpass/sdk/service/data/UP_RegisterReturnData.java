package userpass.sdk.service.data;

/**
 * 注册返回：与登录返回相同
 */
public class UP_RegisterReturnData extends UP_LoginReturnData {
}
