-- procguide.db（イベントデータ）の元SQL。assets/dbfiles/procguide.db はこのファイルから作る:
--   rm -f src/main/assets/dbfiles/procguide.db && sqlite3 src/main/assets/dbfiles/procguide.db < src/main/sql/procguide.sql

CREATE TABLE ZSESSIONS (
    Z_PK INTEGER PRIMARY KEY,
    ZCODE TEXT, ZDISPLAY_CODE TEXT,
    ZCATEGORY_CODE TEXT, ZCATEGORY_JA TEXT, ZCATEGORY_EN TEXT, ZCATEGORY_SORT INTEGER,
    ZCATEGORY_COLOR_CODE TEXT, ZSECTION1_COLOR_CODE TEXT,
    ZDATE TEXT, ZSTARTTIME TEXT, ZENDTIME TEXT,            -- 'yyyy/MM/dd', 'HH:mm', 'HH:mm'
    ZPLACE INTEGER,                                        -- -> ZPLACES.Z_PK
    ZSECTION1_JA TEXT, ZSECTION1_EN TEXT, ZSUBSECTION1_JA TEXT, ZSUBSECTION1_EN TEXT, ZSECTION1_SORT INTEGER,
    ZSECTION2_JA TEXT, ZSECTION2_EN TEXT, ZSECTION2_SORT INTEGER,
    ZTITLE_JA TEXT, ZTITLE_EN TEXT, ZSUBTITLE_JA TEXT, ZSUBTITLE_EN TEXT,
    ZPRESENTER_JA TEXT, ZPRESENTER_EN TEXT, ZOTHER_JA TEXT, ZOTHER_EN TEXT,
    ZLIST_OTHER_JA TEXT, ZLIST_OTHER_EN TEXT,
    ZTIMETABLE_DESCRIPTION_JA TEXT, ZTIMETABLE_DESCRIPTION_EN TEXT,
    ZSORT INTEGER, ZLOCALE TEXT,
    ZTIMETABLE_FLG INTEGER,                                -- 1 timetable, 2 poster
    ZWITHDRAW_FLG INTEGER,                                 -- 0 / 1, not NULL
    ZSPECIAL TEXT
);
CREATE TABLE ZSUBJECTS (
    Z_PK INTEGER PRIMARY KEY,
    ZSESSION INTEGER,                                      -- -> ZSESSIONS.Z_PK
    ZSORT INTEGER, ZCODE TEXT, ZDISPLAY_CODE TEXT, ZCLASSIFICATION INTEGER,
    ZTITLE_JA TEXT, ZTITLE_EN TEXT, ZSUBTITLE_JA TEXT, ZSUBTITLE_EN TEXT,
    ZSPEAKER_JA TEXT, ZSPEAKER_EN TEXT, ZAFFILIATION_JA TEXT, ZAFFILIATION_EN TEXT,
    ZKEYWORD_JA TEXT, ZKEYWORD_EN TEXT, ZSUMMARY_JA TEXT, ZSUMMARY_EN TEXT,
    ZOTHER_JA TEXT, ZOTHER_EN TEXT, ZOUTLINE_JA TEXT, ZOUTLINE_EN TEXT,
    ZSTARTTIME TEXT, ZENDTIME TEXT,                        -- 'HH:mm' or NULL/''
    ZWITHDRAW_FLG INTEGER, ZPDF_FLG INTEGER,
    ZDOI TEXT, ZSPECIAL TEXT, ZSEARCH_TEXT TEXT
);
CREATE TABLE ZPLACES (
    Z_PK INTEGER PRIMARY KEY,
    ZPLACE_CODE TEXT, ZHALL_JA TEXT, ZHALL_EN TEXT, ZHALL_SORT INTEGER,
    ZPLACE_JA TEXT, ZPLACE_EN TEXT, ZMAP_NUMBER INTEGER, ZLX INTEGER, ZLY INTEGER, ZSPECIAL TEXT
);
CREATE TABLE ZPRESENTERS (
    Z_PK INTEGER PRIMARY KEY,
    ZSESSION INTEGER,                                      -- -> ZSESSIONS.Z_PK
    ZSORT INTEGER, ZCLASSIFICATION TEXT, ZUSER_CODE TEXT,
    ZNAME_JA TEXT, ZNAME_EN TEXT, ZTITLE_JA TEXT, ZTITLE_EN TEXT,
    ZAFFILIATION1_JA TEXT, ZAFFILIATION1_EN TEXT, ZAFFILIATION2_JA TEXT, ZAFFILIATION2_EN TEXT,
    ZAFFILIATION3_JA TEXT, ZAFFILIATION3_EN TEXT, ZAFFILIATION4_JA TEXT, ZAFFILIATION4_EN TEXT,
    ZAFFILIATION5_JA TEXT, ZAFFILIATION5_EN TEXT, ZAFFILIATION6_JA TEXT, ZAFFILIATION6_EN TEXT
);
CREATE TABLE ZAUTHORS (
    Z_PK INTEGER PRIMARY KEY,
    ZSUBJECT INTEGER,                                      -- -> ZSUBJECTS.Z_PK
    ZSORT INTEGER, ZCLASSIFICATION TEXT, ZUSER_CODE TEXT, ZPREFIX TEXT,
    ZNAME_JA TEXT, ZNAME_EN TEXT, ZAFFILIATION_NUMBERS TEXT
);
CREATE TABLE ZEXHIBITORS (
    Z_PK INTEGER PRIMARY KEY,
    ZCODE TEXT, ZBOOTH_NUMBER TEXT, ZBOOTH_NUMBER_SORT INTEGER,
    ZINITIAL_JA TEXT, ZINITIAL_JA_SORT INTEGER, ZINITIAL_EN TEXT, ZINITIAL_EN_SORT INTEGER,
    ZNAME_JA TEXT, ZNAME_JA_SORT INTEGER, ZNAME_EN TEXT, ZNAME_EN_SORT INTEGER, ZFURIGANA TEXT,
    ZURL1_JA TEXT, ZURL1_EN TEXT, ZURL2_JA TEXT, ZURL2_EN TEXT,
    ZZIPCODE TEXT, ZADDRESS_JA TEXT, ZADDRESS_EN TEXT, ZTEL TEXT, ZFAX TEXT, ZEMAIL TEXT,
    ZSUMMARY_JA TEXT, ZSUMMARY_EN TEXT,
    ZLX INTEGER, ZLY INTEGER, ZRX INTEGER, ZRY INTEGER,
    ZEXHIBITION_CODE TEXT, ZEXHIBITION_SORT INTEGER, ZEXHIBITION_JA TEXT, ZEXHIBITION_EN TEXT,
    ZSECTION_CODE TEXT,                                    -- CSV of ZSECTIONS.ZSECTION_CODE
    ZZONE_SORT INTEGER, ZZONE_JA TEXT, ZZONE_EN TEXT,
    ZCOEXHIBITOR TEXT,                                     -- CSV of ZEXHIBITORS.ZCODE
    ZLOGO_URL TEXT, ZCONTACT_DEP_JA TEXT, ZCONTACT_DEP_EN TEXT,
    ZTWITTER_URL TEXT, ZFACEBOOK_URL TEXT, ZSPECIAL TEXT, ZWITHDRAW_FLG INTEGER
);
CREATE TABLE ZSECTIONS (
    Z_PK INTEGER PRIMARY KEY,
    ZSECTION_CODE TEXT, ZSECTION_SORT INTEGER, ZNAME_JA TEXT, ZNAME_EN TEXT, ZSPECIAL TEXT
);
CREATE TABLE ZPOSTERLOCATIONS (
    Z_PK INTEGER PRIMARY KEY,
    ZSESSION_CODE TEXT,                                    -- -> ZSESSIONS.ZCODE
    ZLX INTEGER, ZLY INTEGER, ZRX INTEGER, ZRY INTEGER
);
CREATE TABLE ZSUBJECTLOCATIONS (
    Z_PK INTEGER PRIMARY KEY,
    ZSUBJECT_CODE TEXT,                                    -- -> ZSUBJECTS.ZCODE
    ZLX INTEGER, ZLY INTEGER, ZRX INTEGER, ZRY INTEGER
);
CREATE INDEX ZSESSIONS_ZCODE ON ZSESSIONS (ZCODE);
CREATE INDEX ZSUBJECTS_ZCODE ON ZSUBJECTS (ZCODE);
CREATE INDEX ZSUBJECTS_ZSESSION ON ZSUBJECTS (ZSESSION);

-- 会場（map_files は 512x512、ポスター会場は postermap_files）
INSERT INTO ZPLACES VALUES
(1, 'PL01', '第1会場', 'Room 1', 1, '101会議室', 'Conference Room 101', 1, 128, 128, ''),
(2, 'PL02', '第2会場', 'Room 2', 2, '102会議室', 'Conference Room 102', 1, 384, 128, ''),
(3, 'PL03', 'ポスター会場', 'Poster Hall', 3, '展示ホールB', 'Exhibition Hall B', 1, 256, 400, '');

-- セッション: O=一般口演, S=シンポジウム（ZTIMETABLE_FLG 1）, P=ポスター（ZTIMETABLE_FLG 2）。S06 は取消
INSERT INTO ZSESSIONS (Z_PK, ZCODE, ZDISPLAY_CODE, ZCATEGORY_CODE, ZCATEGORY_JA, ZCATEGORY_EN, ZCATEGORY_SORT,
    ZCATEGORY_COLOR_CODE, ZSECTION1_COLOR_CODE, ZDATE, ZSTARTTIME, ZENDTIME, ZPLACE,
    ZSECTION1_JA, ZSECTION1_EN, ZSUBSECTION1_JA, ZSUBSECTION1_EN, ZSECTION1_SORT, ZSECTION2_JA, ZSECTION2_EN, ZSECTION2_SORT,
    ZTITLE_JA, ZTITLE_EN, ZSUBTITLE_JA, ZSUBTITLE_EN, ZPRESENTER_JA, ZPRESENTER_EN, ZOTHER_JA, ZOTHER_EN,
    ZLIST_OTHER_JA, ZLIST_OTHER_EN, ZTIMETABLE_DESCRIPTION_JA, ZTIMETABLE_DESCRIPTION_EN,
    ZSORT, ZLOCALE, ZTIMETABLE_FLG, ZWITHDRAW_FLG, ZSPECIAL) VALUES
(1, 'S01', 'O-1', 'O', '一般口演', 'Oral', 1, '3F7FBF', 'E0A030', '2027/05/20', '09:00', '10:30', 1,
    '臨床', 'Clinical', '', '', 1, '診断', 'Diagnosis', 1,
    '画像診断の最前線', 'Frontiers in Diagnostic Imaging', '', '', '座長：中島 修（東都大学）', 'Chair: Osamu Nakajima (Toto University)', '', '',
    '', '', '', '', 1, 'ja', 1, 0, ''),
(2, 'S02', 'O-2', 'O', '一般口演', 'Oral', 1, '3F7FBF', '6060C0', '2027/05/20', '09:00', '10:30', 2,
    '基礎', 'Basic', '', '', 2, '分子', 'Molecular', 3,
    '脂質代謝の分子機構', 'Molecular Mechanisms of Lipid Metabolism', '', '', '座長：石川 恵（西都医科大学）', 'Chair: Megumi Ishikawa (Saito Medical University)', '', '',
    '', '', '', '', 2, 'ja', 1, 0, ''),
(3, 'S03', 'SY-1', 'S', 'シンポジウム', 'Symposium', 2, 'BF5F3F', 'E0A030', '2027/05/20', '13:00', '14:30', 1,
    '臨床', 'Clinical', '炎症', 'Inflammation', 1, '治療', 'Therapy', 2,
    'シンポジウム1 炎症と治療', 'Symposium 1: Inflammation and Therapy', '基礎から臨床へ', 'From Bench to Bedside', '座長：岡田 直樹、田中 美咲', 'Chairs: Naoki Okada, Misaki Tanaka', '<p>共催：東都炎症研究会</p>', '<p>Co-hosted by the Toto Inflammation Society</p>',
    '<p>同時通訳あり</p>', '<p>Simultaneous interpretation available</p>', '<p>炎症研究の最新知見</p>', '<p>Latest findings in inflammation research</p>', 3, 'ja', 1, 0, ''),
(4, 'S04', 'P-1', 'P', 'ポスター', 'Poster', 3, '3FA05F', 'E0A030', '2027/05/20', '15:00', '16:00', 3,
    '臨床', 'Clinical', '', '', 1, '治療', 'Therapy', 2,
    'ポスター1 臨床研究', 'Poster 1: Clinical Studies', '', '', '座長：森 由美', 'Chair: Yumi Mori', '', '',
    '', '', '', '', 4, 'ja', 2, 0, ''),
(5, 'S05', 'O-3', 'O', '一般口演', 'Oral', 1, '3F7FBF', '6060C0', '2027/05/21', '09:00', '10:30', 1,
    '基礎', 'Basic', '', '', 2, '分子', 'Molecular', 3,
    '遺伝子発現の制御', 'Regulation of Gene Expression', '', '', '座長：前田 学（南都大学）', 'Chair: Manabu Maeda (Nanto University)', '', '',
    '', '', '', '', 5, 'ja', 1, 0, ''),
(6, 'S06', 'O-4', 'O', '一般口演', 'Oral', 1, '3F7FBF', 'E0A030', '2027/05/21', '09:00', '10:00', 2,
    '臨床', 'Clinical', '', '', 1, '診断', 'Diagnosis', 1,
    '検査法の標準化', 'Standardization of Laboratory Tests', '', '', '座長：藤田 剛', 'Chair: Takeshi Fujita', '', '',
    '', '', '', '', 6, 'ja', 1, 1, ''),
(7, 'S07', 'P-2', 'P', 'ポスター', 'Poster', 3, '3FA05F', '6060C0', '2027/05/21', '11:00', '12:00', 3,
    '基礎', 'Basic', '', '', 2, '細胞', 'Cell', 4,
    'ポスター2 基礎研究', 'Poster 2: Basic Research', '', '', '座長：中島 修', 'Chair: Osamu Nakajima', '', '',
    '', '', '', '', 7, 'ja', 2, 0, ''),
(8, 'S08', '', 'S', 'シンポジウム', 'Symposium', 2, 'BF5F3F', 'E0A030', '2027/05/21', '13:00', '14:30', 2,
    '臨床', 'Clinical', '', '', 1, '治療', 'Therapy', 2,
    'シンポジウム2 新しい治療戦略', 'Symposium 2: New Therapeutic Strategies', '', '', '座長：清水 綾', 'Chair: Aya Shimizu', '', '',
    '', '', '', '', 8, 'ja', 1, 0, '');

-- 演題: S03-02 は取消、S08-02 は休憩（ZCLASSIFICATION 9）
INSERT INTO ZSUBJECTS (Z_PK, ZSESSION, ZSORT, ZCODE, ZDISPLAY_CODE, ZCLASSIFICATION, ZTITLE_JA, ZTITLE_EN, ZSUBTITLE_JA, ZSUBTITLE_EN,
    ZSPEAKER_JA, ZSPEAKER_EN, ZAFFILIATION_JA, ZAFFILIATION_EN, ZKEYWORD_JA, ZKEYWORD_EN, ZSUMMARY_JA, ZSUMMARY_EN,
    ZOTHER_JA, ZOTHER_EN, ZOUTLINE_JA, ZOUTLINE_EN, ZSTARTTIME, ZENDTIME, ZWITHDRAW_FLG, ZPDF_FLG, ZDOI, ZSPECIAL, ZSEARCH_TEXT) VALUES
(1, 1, 1, 'S01-01', 'O1-01', 1, 'CTによる早期診断', 'Early Diagnosis by CT', '', '',
    '山田 太郎、佐藤 花子', 'Taro Yamada, Hanako Sato', '1) 東都大学 2) 西都医科大学', '1) Toto University 2) Saito Medical University', '画像診断、CT', 'imaging, CT',
    '<p>CTを用いた早期診断の有用性を検討した。</p>', '<p>We evaluated early diagnosis using CT.</p>', '', '', '', '', '09:00', '09:20', 0, 1, '10.0000/demo.0001', '',
    'CTによる早期診断 Early Diagnosis by CT 山田 太郎 佐藤 花子 画像診断'),
(2, 1, 2, 'S01-02', 'O1-02', 1, 'MRI画像の定量解析', 'Quantitative Analysis of MRI', '新しい指標の提案', 'A New Index',
    '佐藤 花子、山田 太郎', 'Hanako Sato, Taro Yamada', '1) 西都医科大学 2) 東都大学', '1) Saito Medical University 2) Toto University', '画像診断、MRI', 'imaging, MRI',
    '<p>MRI画像から定量的な指標を算出した。</p>', '<p>We derived quantitative indices from MRI.</p>', '', '', '', '', '09:20', '09:40', 0, 0, '', '',
    'MRI画像の定量解析 Quantitative Analysis of MRI 佐藤 花子 山田 太郎 画像診断'),
(3, 1, 3, 'S01-03', 'O1-03', 2, '超音波検査の精度', 'Accuracy of Ultrasonography', '', '',
    '鈴木 一郎', 'Ichiro Suzuki', '北都病院', 'Hokuto Hospital', '超音波、画像診断', 'ultrasound, imaging',
    '<p>超音波検査の診断精度を比較した。</p>', '<p>We compared the accuracy of ultrasonography.</p>', '', '', '', '', '09:40', '10:00', 0, 1, '', '',
    '超音波検査の精度 Accuracy of Ultrasonography 鈴木 一郎'),
(4, 2, 1, 'S02-01', 'O2-01', 1, '脂質代謝酵素の構造', 'Structure of Lipid-Metabolizing Enzymes', '', '',
    '山田 太郎、高橋 健', 'Taro Yamada, Ken Takahashi', '東都大学', 'Toto University', '脂質、代謝', 'lipid, metabolism',
    '<p>脂質代謝酵素の立体構造を解析した。</p>', '<p>We solved the structure of lipid-metabolizing enzymes.</p>', '', '', '', '', '09:00', '09:30', 0, 1, '', '',
    '脂質代謝酵素の構造 Structure of Lipid-Metabolizing Enzymes 山田 太郎 高橋 健'),
(5, 2, 2, 'S02-02', 'O2-02', 1, '代謝経路のシミュレーション', 'Simulation of Metabolic Pathways', '', '',
    '高橋 健', 'Ken Takahashi', '東都大学', 'Toto University', '代謝、計算科学', 'metabolism, computational science',
    '<p>代謝経路を数理モデルで再現した。</p>', '<p>We modelled metabolic pathways.</p>', '', '', '', '', '09:30', '10:00', 0, 0, '', '',
    '代謝経路のシミュレーション Simulation of Metabolic Pathways 高橋 健'),
(6, 3, 1, 'S03-01', 'SY1-01', 3, '慢性炎症の制御', 'Control of Chronic Inflammation', '', '',
    '田中 美咲', 'Misaki Tanaka', '西都医科大学', 'Saito Medical University', '炎症、治療', 'inflammation, therapy',
    '<p>慢性炎症の制御機構について概説する。</p>', '<p>An overview of how chronic inflammation is controlled.</p>', '<p>招待講演</p>', '<p>Invited talk</p>', '<p>シンポジウムの基調講演</p>', '<p>Keynote of the symposium</p>', '13:00', '13:40', 0, 1, '10.0000/demo.0006', '',
    '慢性炎症の制御 Control of Chronic Inflammation 田中 美咲 炎症'),
(7, 3, 2, 'S03-02', 'SY1-02', 3, '新規抗炎症薬の開発', 'Development of Novel Anti-inflammatory Drugs', '', '',
    '伊藤 誠', 'Makoto Ito', '南都大学', 'Nanto University', '炎症、創薬', 'inflammation, drug discovery',
    '<p>新規抗炎症薬の開発状況を報告する。</p>', '<p>A report on novel anti-inflammatory drugs.</p>', '', '', '', '', '13:40', '14:20', 1, 0, '', '',
    '新規抗炎症薬の開発 Development of Novel Anti-inflammatory Drugs 伊藤 誠'),
(8, 4, 1, 'S04-01', 'P1-01', 1, '術後管理の臨床研究', 'Clinical Study of Postoperative Care', '', '',
    '渡辺 愛、中村 翔', 'Ai Watanabe, Sho Nakamura', '北都病院', 'Hokuto Hospital', '治療、臨床研究', 'therapy, clinical study',
    '<p>術後管理の方法を比較した。</p>', '<p>We compared methods of postoperative care.</p>', '', '', '', '', '15:00', '16:00', 0, 0, '', '',
    '術後管理の臨床研究 Clinical Study of Postoperative Care 渡辺 愛 中村 翔'),
(9, 4, 2, 'S04-02', 'P1-02', 1, 'リハビリテーションの効果', 'Effects of Rehabilitation', '', '',
    '中村 翔', 'Sho Nakamura', '北都病院', 'Hokuto Hospital', '治療、リハビリテーション', 'therapy, rehabilitation',
    '<p>早期リハビリテーションの効果を検討した。</p>', '<p>We studied early rehabilitation.</p>', '', '', '', '', '15:00', '16:00', 0, 1, '', '',
    'リハビリテーションの効果 Effects of Rehabilitation 中村 翔'),
(10, 5, 1, 'S05-01', 'O3-01', 1, '転写因子の網羅的解析', 'Comprehensive Analysis of Transcription Factors', '', '',
    '小林 優', 'Yu Kobayashi', '南都大学', 'Nanto University', '遺伝子、転写', 'gene, transcription',
    '<p>転写因子の結合部位を網羅的に解析した。</p>', '<p>We mapped transcription factor binding sites.</p>', '', '', '', '', '09:00', '09:30', 0, 1, '', '',
    '転写因子の網羅的解析 Comprehensive Analysis of Transcription Factors 小林 優 遺伝子'),
(11, 5, 2, 'S05-02', 'O3-02', 1, 'エピゲノム編集', 'Epigenome Editing', '', '',
    '加藤 遥、山田 太郎', 'Haruka Kato, Taro Yamada', '1) 南都大学 2) 東都大学', '1) Nanto University 2) Toto University', '遺伝子、エピゲノム', 'gene, epigenome',
    '<p>エピゲノム編集技術を応用した。</p>', '<p>We applied epigenome editing.</p>', '', '', '', '', '09:30', '10:00', 0, 0, '', '',
    'エピゲノム編集 Epigenome Editing 加藤 遥 山田 太郎 遺伝子'),
(12, 6, 1, 'S06-01', 'O4-01', 1, '標準検体の作製', 'Preparation of Reference Samples', '', '',
    '吉田 聡', 'Satoshi Yoshida', '北都病院', 'Hokuto Hospital', '検査、標準化', 'laboratory test, standardization',
    '<p>標準検体の作製法を報告する。</p>', '<p>A method for reference samples.</p>', '', '', '', '', '09:00', '09:30', 0, 0, '', '',
    '標準検体の作製 Preparation of Reference Samples 吉田 聡'),
(13, 7, 1, 'S07-01', 'P2-01', 1, '細胞分化のイメージング', 'Imaging of Cell Differentiation', '', '',
    '山本 光', 'Hikari Yamamoto', '東都大学', 'Toto University', '細胞、画像診断', 'cell, imaging',
    '<p>細胞分化をライブイメージングで観察した。</p>', '<p>We imaged cell differentiation live.</p>', '', '', '', '', '11:00', '12:00', 0, 1, '', '',
    '細胞分化のイメージング Imaging of Cell Differentiation 山本 光'),
(14, 7, 2, 'S07-02', 'P2-02', 1, '幹細胞の代謝', 'Metabolism of Stem Cells', '', '',
    '松本 茜、鈴木 一郎', 'Akane Matsumoto, Ichiro Suzuki', '西都医科大学', 'Saito Medical University', '細胞、代謝', 'cell, metabolism',
    '<p>幹細胞の代謝特性を調べた。</p>', '<p>We studied stem cell metabolism.</p>', '', '', '', '', '11:00', '12:00', 0, 0, '', '',
    '幹細胞の代謝 Metabolism of Stem Cells 松本 茜 鈴木 一郎'),
(15, 8, 1, 'S08-01', 'SY2-01', 3, '個別化医療の展望', 'Perspectives on Personalized Medicine', '', '',
    '井上 大輔', 'Daisuke Inoue', '南都大学', 'Nanto University', '治療、遺伝子', 'therapy, gene',
    '<p>個別化医療の今後を展望する。</p>', '<p>Perspectives on personalized medicine.</p>', '', '', '', '', '13:00', '13:50', 0, 1, '', '',
    '個別化医療の展望 Perspectives on Personalized Medicine 井上 大輔'),
(16, 8, 2, 'S08-02', '', 9, '休憩', 'Break', '', '',
    '', '', '', '', '', '', '', '', '', '', '', '', '13:50', '14:00', 0, 0, '', '', ''),
(17, 8, 3, 'S08-03', 'SY2-03', 0, '総合討論', 'General Discussion', '', '',
    '井上 大輔', 'Daisuke Inoue', '南都大学', 'Nanto University', '治療', 'therapy',
    '<p>登壇者全員による討論。</p>', '<p>Discussion with all speakers.</p>', '', '', '', '', '14:00', '14:30', 0, 0, '', '',
    '総合討論 General Discussion 井上 大輔');

-- 座長（ユーザーコード U201-U207、U201 は2セッション、U105 は演者と同一人物）
INSERT INTO ZPRESENTERS (Z_PK, ZSESSION, ZSORT, ZCLASSIFICATION, ZUSER_CODE, ZNAME_JA, ZNAME_EN, ZTITLE_JA, ZTITLE_EN,
    ZAFFILIATION1_JA, ZAFFILIATION1_EN, ZAFFILIATION2_JA, ZAFFILIATION2_EN) VALUES
(1, 1, 1, '0', 'U201', '中島 修', 'Osamu Nakajima', '座長', 'Chair', '東都大学', 'Toto University', '', ''),
(2, 2, 2, '0', 'U202', '石川 恵', 'Megumi Ishikawa', '座長', 'Chair', '西都医科大学', 'Saito Medical University', '', ''),
(3, 3, 3, '0', 'U204', '岡田 直樹', 'Naoki Okada', '座長', 'Chair', '北都病院', 'Hokuto Hospital', '', ''),
(4, 3, 4, '1', 'U105', '田中 美咲', 'Misaki Tanaka', '座長', 'Chair', '西都医科大学', 'Saito Medical University', '東都炎症研究会', 'Toto Inflammation Society'),
(5, 4, 5, '0', 'U205', '森 由美', 'Yumi Mori', '座長', 'Chair', '北都病院', 'Hokuto Hospital', '', ''),
(6, 5, 6, '0', 'U203', '前田 学', 'Manabu Maeda', '座長', 'Chair', '南都大学', 'Nanto University', '', ''),
(7, 6, 7, '0', 'U206', '藤田 剛', 'Takeshi Fujita', '座長', 'Chair', '南都大学', 'Nanto University', '', ''),
(8, 7, 8, '0', 'U201', '中島 修', 'Osamu Nakajima', '座長', 'Chair', '東都大学', 'Toto University', '', ''),
(9, 8, 9, '0', 'U207', '清水 綾', 'Aya Shimizu', '座長', 'Chair', '西都医科大学', 'Saito Medical University', '', '');

-- 著者（ユーザーコード U101-U114、ZCLASSIFICATION '1' = 発表者）
INSERT INTO ZAUTHORS (Z_PK, ZSUBJECT, ZSORT, ZCLASSIFICATION, ZUSER_CODE, ZPREFIX, ZNAME_JA, ZNAME_EN, ZAFFILIATION_NUMBERS) VALUES
(1, 1, 1, '1', 'U101', '', '山田 太郎', 'Taro Yamada', '1'),
(2, 1, 2, '0', 'U102', '', '佐藤 花子', 'Hanako Sato', '2'),
(3, 2, 3, '1', 'U102', '', '佐藤 花子', 'Hanako Sato', '1'),
(4, 2, 4, '0', 'U101', '', '山田 太郎', 'Taro Yamada', '2'),
(5, 3, 5, '1', 'U103', '', '鈴木 一郎', 'Ichiro Suzuki', ''),
(6, 4, 6, '1', 'U101', '', '山田 太郎', 'Taro Yamada', ''),
(7, 4, 7, '0', 'U104', '', '高橋 健', 'Ken Takahashi', ''),
(8, 5, 8, '1', 'U104', '', '高橋 健', 'Ken Takahashi', ''),
(9, 6, 9, '1', 'U105', '', '田中 美咲', 'Misaki Tanaka', ''),
(10, 7, 10, '1', 'U106', '', '伊藤 誠', 'Makoto Ito', ''),
(11, 8, 11, '1', 'U107', '', '渡辺 愛', 'Ai Watanabe', ''),
(12, 8, 12, '0', 'U108', '', '中村 翔', 'Sho Nakamura', ''),
(13, 9, 13, '1', 'U108', '', '中村 翔', 'Sho Nakamura', ''),
(14, 10, 14, '1', 'U109', '', '小林 優', 'Yu Kobayashi', ''),
(15, 11, 15, '1', 'U110', '', '加藤 遥', 'Haruka Kato', '1'),
(16, 11, 16, '0', 'U101', '', '山田 太郎', 'Taro Yamada', '2'),
(17, 12, 17, '1', 'U111', '', '吉田 聡', 'Satoshi Yoshida', ''),
(18, 13, 18, '1', 'U112', '', '山本 光', 'Hikari Yamamoto', ''),
(19, 14, 19, '1', 'U113', '', '松本 茜', 'Akane Matsumoto', ''),
(20, 14, 20, '0', 'U103', '', '鈴木 一郎', 'Ichiro Suzuki', ''),
(21, 15, 21, '1', 'U114', '', '井上 大輔', 'Daisuke Inoue', ''),
(22, 17, 22, '1', 'U114', '', '井上 大輔', 'Daisuke Inoue', '');

-- ポスター掲示位置（postermap_files は 600x840）と演題の位置
INSERT INTO ZPOSTERLOCATIONS VALUES
(1, 'S04', 50, 100, 150, 180), (2, 'S04', 170, 100, 270, 180),
(3, 'S07', 330, 100, 430, 180), (4, 'S07', 450, 100, 550, 180);
INSERT INTO ZSUBJECTLOCATIONS VALUES
(1, 'S04-01', 100, 140, 100, 140), (2, 'S04-02', 220, 140, 220, 140),
(3, 'S07-01', 380, 140, 380, 140), (4, 'S07-02', 500, 140, 500, 140);

-- 出展分類
INSERT INTO ZSECTIONS VALUES
(1, '1', 1, '医療機器', 'Medical Devices', ''),
(2, '2', 2, '試薬', 'Reagents', ''),
(3, '3', 3, 'ソフトウェア', 'Software', ''),
(4, '4', 4, '出版', 'Publishing', '');

-- 出展者（floor_files は 2200x2900）。E05/E06 は共同出展（同じ小間）、E07 は地図に無し
INSERT INTO ZEXHIBITORS (Z_PK, ZCODE, ZBOOTH_NUMBER, ZBOOTH_NUMBER_SORT, ZINITIAL_JA, ZINITIAL_JA_SORT, ZINITIAL_EN, ZINITIAL_EN_SORT,
    ZNAME_JA, ZNAME_JA_SORT, ZNAME_EN, ZNAME_EN_SORT, ZFURIGANA, ZURL1_JA, ZURL1_EN, ZURL2_JA, ZURL2_EN,
    ZZIPCODE, ZADDRESS_JA, ZADDRESS_EN, ZTEL, ZFAX, ZEMAIL, ZSUMMARY_JA, ZSUMMARY_EN, ZLX, ZLY, ZRX, ZRY,
    ZEXHIBITION_CODE, ZEXHIBITION_SORT, ZEXHIBITION_JA, ZEXHIBITION_EN, ZSECTION_CODE, ZZONE_SORT, ZZONE_JA, ZZONE_EN,
    ZCOEXHIBITOR, ZLOGO_URL, ZCONTACT_DEP_JA, ZCONTACT_DEP_EN, ZTWITTER_URL, ZFACEBOOK_URL, ZSPECIAL, ZWITHDRAW_FLG) VALUES
(1, 'E01', 'A-01', 1, 'あ', 1, 'A', 1, 'あおば医療機器', 1, 'Aoba Medical Devices', 1, 'あおばいりょうきき',
    'https://aoba.example/', 'https://aoba.example/en/', '', '', '100-0001', '東京都千代田区1-1', '1-1 Chiyoda, Tokyo', '03-0000-0001', '03-0000-0101', 'info@aoba.example',
    '<p>画像診断装置を展示します。</p>', '<p>Diagnostic imaging systems.</p>', 200, 300, 500, 550,
    'EX1', 1, '企業展示', 'Exhibition', '1', 1, 'Aゾーン', 'Zone A', '', '', '営業部', 'Sales', 'https://twitter.com/aoba_example', '', '', 0),
(2, 'E02', 'A-02', 2, 'か', 2, 'K', 11, 'かもめ試薬', 2, 'Kamome Reagents', 3, 'かもめしやく',
    'https://kamome.example/', '', '', '', '530-0001', '大阪府大阪市北区2-2', '2-2 Kita, Osaka', '06-0000-0002', '', 'sales@kamome.example',
    '<p>研究用試薬の新製品。</p>', '<p>New research reagents.</p>', 600, 300, 900, 550,
    'EX1', 1, '企業展示', 'Exhibition', '2', 1, 'Aゾーン', 'Zone A', '', '', '', '', '', 'https://facebook.com/kamome.example', '', 0),
(3, 'E03', 'B-01', 3, 'さ', 3, 'S', 19, 'さくらソフト', 3, 'Sakura Soft', 5, 'さくらそふと',
    'https://sakura.example/', '', 'https://sakura.example/demo', '', '', '', '', '', '', '',
    '<p>解析ソフトウェアのデモ。</p>', '<p>Analysis software demos.</p>', 1300, 1200, 1600, 1450,
    'EX1', 1, '企業展示', 'Exhibition', '3,1', 2, 'Bゾーン', 'Zone B', '', '', '', '', '', '', '', 0),
(4, 'E04', 'B-02', 4, 'た', 4, 'T', 20, 'たちばな出版', 4, 'Tachibana Publishing', 6, 'たちばなしゅっぱん',
    '', '', '', '', '', '', '', '', '', '', '<p>医学書の販売。</p>', '<p>Medical books.</p>', 1700, 1200, 2000, 1450,
    'EX1', 1, '企業展示', 'Exhibition', '4', 2, 'Bゾーン', 'Zone B', '', '', '', '', '', '', '', 0),
(5, 'E05', 'C-01', 5, 'は', 6, 'H', 8, 'はやぶさメディカル', 5, 'Hayabusa Medical', 2, 'はやぶさめでぃかる',
    'https://hayabusa.example/', '', '', '', '', '', '', '', '', '', '<p>治療機器の共同展示。</p>', '<p>Joint booth for therapy devices.</p>', 800, 2200, 1200, 2500,
    'EX1', 1, '企業展示', 'Exhibition', '1,2', 3, 'Cゾーン', 'Zone C', 'E05,E06', '', '', '', '', '', '', 0),
(6, 'E06', 'C-01', 6, 'ま', 7, 'M', 13, 'まつば研究所', 6, 'Matsuba Laboratory', 4, 'まつばけんきゅうしょ',
    '', '', '', '', '', '', '', '', '', '', '<p>受託解析サービス。</p>', '<p>Contract analysis services.</p>', 800, 2200, 1200, 2500,
    'EX1', 1, '企業展示', 'Exhibition', '2,3', 3, 'Cゾーン', 'Zone C', 'E05,E06', '', '', '', '', '', '', 0),
(7, 'E07', '', 7, 'や', 8, 'Y', 25, 'やまびこ書房', 7, 'Yamabiko Books', 7, 'やまびこしょぼう',
    '', '', '', '', '', '', '', '', '', '', '<p>書籍の展示（小間なし）。</p>', '<p>Books (no booth).</p>', 0, 0, 0, 0,
    'EX1', 1, '企業展示', 'Exhibition', '4', 0, '', '', '', '', '', '', '', '', '', 0);
