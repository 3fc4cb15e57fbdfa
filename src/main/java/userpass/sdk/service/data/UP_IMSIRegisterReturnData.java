package userpass.sdk.service.data;

/**
 * IMSI注册返回：与登录返回相同
 */
public class UP_IMSIRegisterReturnData extends UP_LoginReturnData {
}
