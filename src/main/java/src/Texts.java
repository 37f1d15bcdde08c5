/*
 * Holds the game's fixed Chinese text as static arrays: key help, menus, shop and unlock prompts,
 * weapon, area, level and enemy names, and story dialog.
 */
package src;

public final class Texts {

	/**
	 * The first two entries pack several key descriptions separated by '@'; the last three entries
	 * are identical.
	 */
	protected static final String keyHelp[] = {
			"2键及方向上键向上行走@8键及放向下键向下行走@4键及方向键向左行走@6键及方向右键向右行走@5键及中间键攻击@双击方向键奔跑@双击方向键奔跑",
			"按1键施展磁力震击@按3键施展悬浮风暴@按7键施展凌光刺@按9键施展重力斩", "需杀死", "需杀死",
			"需杀死", };
	protected static final String contactInfo[] = { "末日武士1",
			"示例游戏工作室", "客服电话：400-000-0000", "客服邮箱：support@studio.example " };;
	protected static final String mainMenu[] = { "新游戏", "继续游戏", "帮助信息", "关于",
			"退出游戏" }; // 主菜单
	protected static final String pauseMenu[] = { "继续游戏", "我的背包", "声音设置",
			"帮助信息", "关于", "返回菜单" };			// 暂停菜单;

	protected static final String weaponUpgrades[] = { "武器升级", "购买补给", "继续游戏" };		// 背包菜单;
	/**
	 * Eight entries read as four name and description pairs; the first and last pairs have empty
	 * descriptions.
	 */
	protected static final String shopItems[] = { "一次性付费十元", "", "急救包",
			"恢复全部生命值", "钛晶电池5组", "给武器升级的能量体", "购买500颗“灵魂石”", "" };		// 购买补给;
	protected static final String weaponNames[] = { "高能光刃", "高周波剑", "粒子光刃",
			"电磁热源刀", "超频粒子剑" };							// 武器名称;
	protected static final String[] activateOptions = { "开启可激活磁力震击", "开启可激活高悬浮风暴",
			"开启可激活凌光刺", "开启可激活重力斩", "开启可激活全部技能" }; 					// 可激活选项;
	/**
	 * unlockOptions, purchasePrompts and unlockMessages each hold five entries, and entries at the
	 * same index cover the same topic.
	 */
	protected static final String[] unlockOptions = { "开启所有关卡", "开启死亡模式",
			"原地复活", "购买灵魂石", "一次性购买" };							// 解锁选项;
	protected static final String[] purchasePrompts = { "您只需支付2元即可开启所有的战场!（单条信息费1元）",
			"死亡模式需付费2元，您确定开启吗？（单条信息费1元）", "征战中的伤亡是不可避免的，您是否希望原地复活!（需付费1元）（单条信息费1元）",
			"购买500颗“灵魂石”付费1元（单条信息费1元）",
			"一次性付费十元将开启游戏的所有功能（单条信息费1元），拥有所有武器及20000颗灵魂石，开启后不会再有任何的附加费用!您确定购买吗？" }; 	// 是否购买
	protected static final String[] unlockMessages = {
			"所有战场已开启!@感谢您使用示例互娱的产品!",
			"更强的试炼还在等待着你，死亡模式已开启!",
			"欢迎回到屠龙者的队伍，按任意键继续您的征程!（得到50颗灵魂石）",
			"您已成功购买500颗灵魂石，用它给您的武器注入更强大的力量吧!",
			"恭喜您已经成功的终身拥有了本款产品，马上举起您的利刃加入屠龙者的战团吧!感谢您使用示例互娱的产品!" }; 				// 解锁信息
	/**
	 * areaNames and levelNames each hold eight entries.
	 */
	protected static final String[] areaNames = { "监禁室", "牢狱走廊", "生态走廊",
			"扭曲空间", "无尽长廊", "后舰桥", "停机坪", "第七关" }; 							// 区域名称
	protected static final String[] levelNames = { "第一关", "第二关", "第三关",
			"第四关", "第五关", "第六关", "第七关", "第七关" };						// 关卡名称

	/**
	 * Twenty-four entries; only the first ten carry names and the rest are empty.
	 */
	protected static final String enemyNames[] = { "琼斯", "士兵", "达鲁克", "塞姆达",
			"鲁格", "系统广播", "空中警卫", "机器守卫", "猎杀者巨型守卫", "屏幕显示", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "" };				// 敌人名称
	protected static final String[] shortEnemyNames = { "琼斯", "士兵" };			// 敌人名字简化

	/**
	 * Ten lines; the last four are a single space.
	 */
	protected static final String dialogLines[] = {
			"有守卫！！我现在的状况还不能硬拼！这把激光剑太普通了一些，我需要找到更多的钛晶电池才行！",
			"α实验体。。。。。。！！警报！！α实验体脱逃！！警报！！",
			"糟糕！被发现了！",
			"猎杀者！！这下惨了！！",
			"我可不能留在这里等死！！",
			"呼。。好险。。看来过不了一分钟整艘战舰上的战斗单位都会知道我脱逃的事情了，我动作要快些了！那里有一个补给箱，里面应该有回复药剂！",
			" ",
			" ",
			" ", " " };  										//剧情对话
}
