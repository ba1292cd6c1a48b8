package app.common.config;

/**
 * 应用配置. 服务器地址默认指向本机的替身服务 (stubs/server), 测试可改到自己的端口.
 */
public class AppConfig {
    /** 应用服务器 */
    public static String baseUrl = "http://127.0.0.1:8866/";
    /** 实时公交 WebSocket */
    public static String webSocketUrl = "ws://127.0.0.1:8867/transportationtrip/mobile/webSocket/webSocketServer.do";
    /** 乘车码网关 (为空时按 BusCodeConfig.env 选 ApiConstants 中的地址) */
    public static String busCodeGatewayUrl = "http://127.0.0.1:8866";
    /** 服务器的 RSA 公钥 */
    public static String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCvh3QBn/djq6rJ4T2iNFg0Mxb9OkruWvGxArvex3f2RqJEzbI6jOLF0QcYLzvevYBIdTtD5XSA55wSWr0/evnubecCiB9U8Y1vzONlJRrCXT+6L3l+mm8US9un3YZetvgRjFofMfCE5thPD81nM2HXbZ6G2/ZEO3fkHU2Ws4G1bwIDAQAB";
    public static String appType = "1";
    public static String queryType = "1";
    public static String appId = "wx0000000000000000";
    public static String accessId = "fenlazo";
    /** AES 密钥与向量, 16 位 */
    public static String aesKey = "fenlazo123456789";
}
