package com.torvivo.www.net.model

import java.io.Serializable

/**
 * 员工信息实体
 */
class XinZiBean(
        var TechInfo: String,
        var TechName: String,
        var TechCode: String,
        var TechPost: String,
        var PersonId: String,

        var All_Clock_Num: Double, //上班总打卡数

        var M_Clock_Num: Double, //上班打卡数
        var S_Clock_Num: Double,//上铺打卡数

        var M_Lz_Num: Double,//上班罗账份数
        var M_Dz_Num: Double,//上班点钟份数
        var M_Cz_Num: Double,//上班超钟份数
        var M_Jz_Num: Double,//上班加钟份数
        var M_Mz_Num: Double,//上班买钟份数

        var S_Lz_Num: Double,//上铺罗账份数
        var S_Dz_Num: Double,//上铺点钟份数
        var S_Cz_Num: Double,//上铺超钟份数
        var S_Jz_Num: Double,///上铺加钟份数
        var S_Mz_Num: Double,//上铺买钟份数

        var Base_TC: Double,//上班打卡提成

        var Sale_TC: Double,//销售提成
        var Card_TC: Double,//充卡提成
        var ShareMoney_TC: Double,//入股金额提成
        var TotalPoint_Jl: Double,//上班积录
        var DPoint_Jl: Double,//上铺积录
        var Card_Fk: Double,//上班超钟生意

        var Other_TC: Double,//其他提成
        var Sale_Fk: Double,//超钟生意
        var Total_Salary: Double//工资

):Serializable
